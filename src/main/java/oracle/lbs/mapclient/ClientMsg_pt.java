/*
 * Supplies the Portuguese messages for the map client's MAPVIEWER error codes.
 * ResourceBundle.getBundle selects this class for a locale with language pt, and each error code
 * is resolved against the table below.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

/**
 * Its name must stay base name plus _pt in this package, because ResourceBundle finds locale
 * variants by class name alone.
 */
public class ClientMsg_pt extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }
 
    /**
     * Each row is {error code, Portuguese message}. The trailing comma after the last row is legal
     * in a Java array initializer and adds no entry. Messages ending in a colon or space are
     * lead-ins that have further text set after them.
     */
    static final Object[][] contents = {
        {"MAPVIEWER-03001", "Não é possível ao MapViewer processar o pedido do mapa. Consulte o diário do MapViewer para obter informações detalhadas."},
        {"MAPVIEWER-03002", "Não é possível verificar a existência de "},
        {"MAPVIEWER-03003", "Não é possível acrescentar origens de dados: "},
        {"MAPVIEWER-03004", "não é possível apresentar temas predefinidos em: "}, 
        {"MAPVIEWER-03005", "foi especificado um formato de imagem inválido."},
        {"MAPVIEWER-03006", "Falha no estabelecimento da ligação de HTTP ao serviço MapViewer."},
        {"MAPVIEWER-03007", "Falha na localização do URL da imagem na resposta do mapa em XML."},
        {"MAPVIEWER-03101", "Não é possível obter o parâmetro identificador do cliente para o serviço MapViewer!"},
        {"MAPVIEWER-03102", "Não foi encontrada nenhuma cadeia de caracteres de consulta no identificador de JSP addJDBCTheme."},
        {"MAPVIEWER-03103", "Falta a origem de dados ou as informações da ligação de JDBC."},
        {"MAPVIEWER-03104", "Foi especificado um nome de parâmetro desconhecido no identificador de JSP getParam."},
        {"MAPVIEWER-03105", "É necessário especificar uma localização/ponto no mapa para identificação."},
        {"MAPVIEWER-03106", "Erro na execução do pedido do mapa actual."},
        {"MAPVIEWER-03107", "Falha no processamento do pedido/resposta da legenda do mapa."},
    };
 
}
