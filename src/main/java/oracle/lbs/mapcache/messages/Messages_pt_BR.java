/*
 * Supplies Brazilian Portuguese display strings for the map client as a
 * java.util.ListResourceBundle. ResourceBundle.getBundle picks this class by its _pt_BR suffix
 * when the Messages base name is requested for the pt_BR locale. It then reads getContents once to
 * build its key-to-text table. Keys fall into two groups: numbered MAPVIEWER error codes, and
 * short names for navigation tips, unit labels and drawing-tool labels. A key missing here is
 * looked up in any parent bundle in the locale chain, and getString throws
 * MissingResourceException if none has it.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Must stay public with the implicit public no-argument constructor, because ResourceBundle
 * creates the bundle reflectively from its class name.
 */
public class Messages_pt_BR extends ListResourceBundle {

  /**
   * This is the only abstract method of ListResourceBundle. The superclass calls it lazily on the
   * first lookup or key listing and caches the pairs, so it is not re-read for each getString.
   */
  @Override
  public Object[][] getContents() {
    // Returns the static array itself, not a copy, so every call yields the same instance.
    return contents;
  }

  /**
   * Each row is a {key, value} pair. The key is the String passed to getString, and the value is
   * the localized text. A null key or value makes loading throw NullPointerException, and a key
   * listed twice keeps only its later row in the lookup map. Row order does not matter. The unit
   * labels use two separate key sets whose texts differ, for example "kilometers" gives "km" while
   * "km" gives "KM". The trailing comma after the last row is legal in a Java array initializer.
   */
  static final Object[][] contents =
  {
    // LOCALIZE THIS
    {"MAPVIEWER-05500",     "Erro interno do Oracle Maps." },
    {"MAPVIEWER-05501",     "A camada lado a lado do mapa não foi encontrada. Verifique o nome da camada lado a lado do mapa e/ou o nome da origem de dados."},
    {"MAPVIEWER-05502",     "Não é possível obter informações sobre a config. da camada lado a lado do mapa."},
    {"MAPVIEWER-05503",     "O ID de FOI não pode ser nulo."},
    {"MAPVIEWER-05504",     "O URL do servidor de base do MapViewer não está definido."},
    {"MAPVIEWER-05505",     "O ponto central do mapa especificado está errado. Deveria ser um ponto MVSdoGeometry."},
    {"MAPVIEWER-05506",     "Nível de zoom inválido."},
    {"MAPVIEWER-05507",     "O nome da camada lado a lado do mapa não pode ser nulo. "},
    {"MAPVIEWER-05508",     "O Id do FOI já foi usado, escolha um Id diferente." },
    {"MAPVIEWER-05509",     "O nome da camada FOI baseada em tema está usado, escolha um novo nome." },
    {"MAPVIEWER-05510",     "Não é possível encontrar uma camada FOI baseada em tema." },
    {"MAPVIEWER-05511",     "Ocorreu um erro durante o envio da solicitação do servidor do MapViewer." },
    {"MAPVIEWER-05512",     "Não foram extraídos pontos suficientes." },
    {"MAPVIEWER-05513",     "Não é uma linha ou tipo de polígono MVSdoGeometry válido." },
    {"MAPVIEWER-05514",     "Deve ter uma geometria de filtragem somente quando estiver no modo destacado." },
    {"MAPVIEWER-05516",     "A chamada remota sincronizada não é suportada durante o uso do non-AJAX de remoção do Oracle Maps." },
    {"MAPVIEWER-05517",     "A string de solicitação é muito grande para o non-AJAX de remoção do Oracle Maps." },
    {"MAPVIEWER-05518",     "A camada lado a lado do mapa não foi adicionada com êxito." },
    {"MAPVIEWER-05519",     "Um ou mais parâmetros não foram encontrados ou estão inválidos." },
    {"MAPVIEWER-05520",     "A geometria SRID é nula." },
    {"MAPVIEWER-05521",     "A função de call back não pode ser nula quando o XMLHttp/XMLHttpRequest interno do browser estiver desativado." },
    {"MAPVIEWER-05522",     "A conversão do sistema de coordenadas do cliente não é suportada." },
    {"MAPVIEWER-05523",     "Não é possível processar resposta do servidor do MapViewer." },
    {"MAPVIEWER-05524",     "O destaque do recurso tema está desativado para este tema." },
    {"MAPVIEWER-05525",     "O tema não foi adicionado a uma instância do MVMapView." },

    // Map Tiler
    {"marqueeZoomHint",     "Clique no retângulo para mais zoom!" },
    {"panNWInfoTip",        "Panorama Noroeste" },
    {"panNInfoTip",         "Panorama Norte" },
    {"panNEInfoTip",        "Panorama Nordeste" },
    {"panWInfoTip",         "Panorama Oeste" },
    {"panEInfoTip",         "Panorama Leste" },
    {"panSWInfoTip",        "Panorama Sudoeste" },
    {"panSInfoTip",         "Panorama Sul" },
    {"panSEInfoTip",        "Panorama Sudeste" },
    {"panCenterInfoTip",    "Home" },
    {"sliderBarInfoTip",    "Clique para alterar o nível de zoom" },
    {"sliderInfoTip",       "Arraste para alterar o nível de zoom" },
    {"zoomInInfoTip",       "Mais zoom" },
    {"zoomOutInfoTip",      "Menos zoom" },
    {"scaleBarInfoTip",     "Escalonar no centro do mapa" },
    {"kilometers",          "km" },
    {"miles",               "mi" },
    {"meters",              "m" },
    {"feet",                "ft" },

    // Redline

    {"delete",              "Deletar" },
    {"addPoint",            "Adicionar Ponto" },
    {"finish",              "Concluir" },
    {"clear",               "Limpar" },
    {"totalDistance",       "Distância Total:" },
    {"km",                  "KM" },
    {"m",                    "M" },
    {"cm",                  "CM" },
    {"mi",                  "mi" },
    {"yd",                  "jd" },
    {"ft",                  "pé" },
    {"clearButton",         "Botão Remover" },
    {"redlineTool",         "Ferramenta de Sublinhado Vermelho" },
    {"distanceTool",        "Ferramenta de Distância" },
    {"circleTool",          "Ferramenta de Círculo" },
    {"retangleTool",        "Ferramenta de Retângulo" },
    {"marqueeZoomTool",     "Ferramenta de Marca de Seleção de Zoom" },
  } ;
}
