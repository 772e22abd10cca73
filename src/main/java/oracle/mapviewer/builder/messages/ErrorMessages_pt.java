/*
 * Maps the MAPVIEWER builder error codes to Portuguese messages in a ListResourceBundle that
 * getBundle selects for the pt locale. The base class pulls the rows from getContents into its
 * lookup on first use, and getString then returns the sentence for a given code. The table holds
 * the same 29 codes as the other language bundles.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by name and creates it through the public no-argument
 * constructor the compiler adds, so both must stay as they are.
 */
public class ErrorMessages_pt extends ListResourceBundle {

    /**
     * Widens the protected getContents of ListResourceBundle to public; the base class calls it
     * once and keeps the resulting key table.
     */
    public Object[][] getContents() {
        // The static array is handed out without copying, so all instances share one table.
        return contents;
    }

    static final Object[][] contents = {
        { "MAPVIEWER-02000", "N\u00e3o existe nenhuma liga\u00e7\u00e3o \u00e0 base de dados carregada." },
        { "MAPVIEWER-02001", "Falha no teste de liga\u00e7\u00e3o." },
        { "MAPVIEWER-02002", "Incapaz de registar a liga\u00e7\u00e3o \u00e0 origem dos dados." },
        { "MAPVIEWER-02050", "Incapaz de gravar a defini\u00e7\u00e3o do mapa de base." },
        { "MAPVIEWER-02051", "Incapaz de gravar a defini\u00e7\u00e3o do estilo." },
        { "MAPVIEWER-02052", "Incapaz de gravar a defini\u00e7\u00e3o do tema." },
        { "MAPVIEWER-02053", "Incapaz de gravar a defini\u00e7\u00e3o da camada de mosaicos." },
        { "MAPVIEWER-02054", "Incapaz de duplicar os metadados." },
        { "MAPVIEWER-02055", "Incapaz de apagar os metadados." },
        { "MAPVIEWER-02100", "O tipo de estilo avan\u00e7ado \u00e9 inv\u00e1lido." },
        { "MAPVIEWER-02101", "Incapaz de criar a defini\u00e7\u00e3o do tema." },
        { "MAPVIEWER-02102", "Incapaz de analisar o valor hexadecimal." },
        { "MAPVIEWER-02103", "Incapaz de analisar a defini\u00e7\u00e3o do estilo." },
        { "MAPVIEWER-02104", "O sistema n\u00e3o conseguir\u00e1 gravar este ficheiro." },
        { "MAPVIEWER-02105", "Incapaz de gravar o ficheiro em HTML." },
        { "MAPVIEWER-02200", "A dimens\u00e3o do bloco do raster \u00e9 inv\u00e1lida." },
        { "MAPVIEWER-02201", "Incapaz de criar a tabela do GeoRaster." },
        { "MAPVIEWER-02202", "Incapaz de criar a tabela de dados do raster do GeoRaster." },
        { "MAPVIEWER-02203", "Incapaz de inserir o registo do GeoRaster." },
        { "MAPVIEWER-02204", "Incapaz de importar o ficheiro de imagem." },
        { "MAPVIEWER-02205", "Incapaz de geo-referenciar o objecto do GeoRaster." },
        { "MAPVIEWER-02206", "Incapaz de actualizar a extens\u00e3o espacial do objecto do GeoRaster." },
        { "MAPVIEWER-02207", "Incapaz de gerar as pir\u00e2mides para o objecto do GeoRaster." },
        { "MAPVIEWER-02208", "Incapaz de obter a dimens\u00e3o do objecto do GeoRaster." },
        { "MAPVIEWER-02209", "Incapaz de gravar os metadados do GeoRaster." },
        { "MAPVIEWER-02210", "Incapaz de criar \u00edndices espaciais para a tabela do GeoRaster." },
        { "MAPVIEWER-02300", "O fornecedor de dados espaciais n\u00e3o est\u00e1 registado." },
        { "MAPVIEWER-02301", "Incapaz de inicializar o fornecedor de dados espaciais." },
        { "MAPVIEWER-02302", "Incapaz de criar a inst\u00e2ncia da classe do fornecedor espacial." },
    };
}
