/*
 * Maps the map client's MAPVIEWER error codes to Japanese messages. ResourceBundle lookups for a
 * locale with language ja load this class and read its key/message pairs through getContents.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_ja extends ListResourceBundle
{
    /**
     * Returns the shared static table itself, not a copy. ListResourceBundle calls this once, on
     * first lookup, and indexes the pairs by key.
     */
    public Object[][] getContents()
    {
        return contents;
    }
 
    static final Object[][] contents = {
        {"MAPVIEWER-03001", "MapViewerはmapリクエストを実行できません。詳細はMapViewerのログ・ファイルを参照してください。"},
        {"MAPVIEWER-03002", "存在をチェックできません: "},
        {"MAPVIEWER-03003", "データソースを追加できません: "},
        {"MAPVIEWER-03004", "定義済のテーマをリストに追加できません:"}, 
        {"MAPVIEWER-03005", "無効なイメージ・フォーマットが指定されました。"},
        {"MAPVIEWER-03006", "MapViewerサービスへのHTTP接続の確立に失敗しました。"},
        {"MAPVIEWER-03007", "XML mapレスポンスへのイメージURLの配置に失敗しました。"},
        {"MAPVIEWER-03101", "MapViewerサービスを処理するクライアントを取得できません。"},
        {"MAPVIEWER-03102", "addJDBCTheme JSPタグに問合せ文字列が見つかりません。"},
        {"MAPVIEWER-03103", "データソースまたはJDBC接続情報がありません。"},
        {"MAPVIEWER-03104", "getParam JSPタグに不明なパラメータ名が指定されました。"},
        {"MAPVIEWER-03105", "識別するためにマップ上で場所または位置を指定する必要があります。"},
        {"MAPVIEWER-03106", "現行のmapリクエストを実行中にエラーが発生しました。"},
        {"MAPVIEWER-03107", "map凡例リクエスト/レスポンスの処理に失敗しました。"},
    };
 
}
