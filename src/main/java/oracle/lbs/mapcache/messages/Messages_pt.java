/*
 * Holds the Portuguese strings of the map client as a ListResourceBundle, which
 * ResourceBundle.getBundle loads for a locale whose language is pt. The static table maps
 * MAPVIEWER-055xx error codes to messages and short keys to tooltips for panning and zoom, unit
 * names and labels of the drawing tools. The inherited lookup is built once from getContents, and
 * each getString call is answered from it or, for a key not listed, from a parent bundle in the
 * chain.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Instantiated by getBundle through its implicit public no-argument constructor, once the class is
 * found by the base name with the _pt suffix.
 */
public class Messages_pt extends ListResourceBundle
{
	/**
	 * Overrides the hook that ListResourceBundle calls to fill its lookup; the array it returns
	 * must hold key and value pairs.
	 */
	@Override
	public Object[][] getContents()
	{
		// Returns the static array itself, so one table backs every instance.
		return contents;
	}

	/**
	 * Each row is {key, text}, keyed by exact, case-sensitive strings; indentation and row order
	 * play no part in lookup. The last row ends with a comma, which Java allows in an array
	 * initializer. Texts are returned unchanged, including the trailing space in 05507. A key that
	 * appeared twice would keep the value of its later row in the map the base class builds.
	 */
	static final Object contents[][] =
	{
			{"MAPVIEWER-05500", "Erro interno do cliente do Oracle Maps."},
			{"MAPVIEWER-05501", "A camada de mosaicos do mapa n\u00E3o foi encontrada. Verifique o nome da camada de mosaicos do mapa e/ou o nome da origem de dados."},
			{"MAPVIEWER-05502", "N\u00E3o \u00E9 poss\u00EDvel obter as informa\u00E7\u00F5es de configura\u00E7\u00E3o da camada de mosaicos do mapa."},
			{"MAPVIEWER-05503", "N\u00E3o \u00E9 poss\u00EDvel que a ID de FOI seja nula."},
			{"MAPVIEWER-05504", "O URL de base do servidor do MapViewer n\u00E3o est\u00E1 definido."},
			{"MAPVIEWER-05505", "O ponto central do mapa especificado est\u00E1 incorrecto. Deve ser um ponto MVSdoGeometry."},
			{"MAPVIEWER-05506", "N\u00EDvel de zoom inv\u00E1lido."},
		    {"MAPVIEWER-05507", "N\u00E3o \u00E9 poss\u00EDvel que o nome da camada de mosaicos do mapa seja nulo. "},
	    	{"MAPVIEWER-05508", "A ID de FOI j\u00E1 est\u00E1 a ser utilizada; escolha uma ID nova."},
	    	{"MAPVIEWER-05509", "O nome da camada de FOI baseada no tema j\u00E1 est\u00E1 a ser utilizado; escolha um novo nome."},
	    	{"MAPVIEWER-05510", "N\u00E3o \u00E9 poss\u00EDvel encontrar a camada de FOI baseada no tema."},
	    	{"MAPVIEWER-05511", "Ocorr\u00EAncia de erro no envio do pedido para o servidor do MapViewer."},
	    	{"MAPVIEWER-05512", "N\u00E3o foram desenhados pontos suficientes."},
	    	{"MAPVIEWER-05513", "N\u00E3o \u00E9 um tipo de linha ou pol\u00EDgono MVSdoGeometry v\u00E1lido."},
	    	{"MAPVIEWER-05514", "\u00C9 necess\u00E1rio que tenha uma geometria de filtragem quando est\u00E1 no modo s\u00F3 de destaque."},
	    	{"MAPVIEWER-05516", "A chamada remota sincronizada n\u00E3o \u00E9 suportada durante a utiliza\u00E7\u00E3o da chamada remota n\u00E3o AJAX do Oracle Maps."},
	    	{"MAPVIEWER-05517", "A cadeia de caracteres do pedido \u00E9 demasiado extensa para a chamada remota n\u00E3o AJAX do Oracle Maps."},
	    	{"MAPVIEWER-05518", "A camada de mosaicos do mapa n\u00E3o foi acrescentada com \u00EAxito."},
	    	{"MAPVIEWER-05519", "Falta um ou v\u00E1rios par\u00E2metros ou s\u00E3o inv\u00E1lidos."},   
	    	{"MAPVIEWER-05520", "A SRID da geometria \u00E9 nula."},                                
	        {"MAPVIEWER-05521", "N\u00E3o \u00E9 poss\u00EDvel que a fun\u00E7\u00E3o de Callback seja nula quando o XMLHttp/XMLHttpRequest integrado do navegador est\u00E1 desactivado."},
	        {"MAPVIEWER-05522", "A convers\u00E3o do sistema de coordenadas do cliente n\u00E3o \u00E9 suportada."},
	        {"MAPVIEWER-05523", "N\u00E3o \u00E9 poss\u00EDvel processar a resposta a partir do servidor do MapViewer."},
	        {"MAPVIEWER-05524", "O destaque da funcionalidade do tema est\u00E1 desactivado para este tema."},
	        {"MAPVIEWER-05525", "O tema n\u00E3o foi acrescentado a uma inst\u00E2ncia de MVMapView."},
		    {"marqueeZoomHint",    "Seleccione o rect\u00E2ngulo para aproximar!"},
		    {"panNWInfoTip",	    "Deslocamento para Noroeste"},
		    {"panNInfoTip",     "Deslocamento para Norte"},
		    {"panNEInfoTip",    "Deslocamento para Nordeste"},
		    {"panWInfoTip",     "Deslocamento para Oeste"},
		    {"panEInfoTip",     "Deslocamento para Este"},
		    {"panSWInfoTip",    "Deslocamento para Sudoeste"},
		    {"panSInfoTip",     "Deslocamento para Sul"},
		    {"panSEInfoTip",    "Deslocamento para Sudeste"},
		    {"panCenterInfoTip",    "Posi\u00E7\u00E3o Inicial"},
		    {"sliderBarInfoTip",	    "Seleccione para alterar o n\u00EDvel de zoom"},
		    {"sliderInfoTip",    "Arraste para alterar o n\u00EDvel de zoom"},
		    {"zoomInInfoTip",    "Aproximar"},
		    {"zoomOutInfoTip",   "Afastar"},
		    {"scaleBarInfoTip",	"Ajustar \u00E0 escala no centro do mapa"},
		    {"kilometers",	"quil\u00F3metros"},
		    {"miles",	"milhas"},
		    {"meters",	"metros"},
		    {"feet",	"p\u00E9s"},
		    {"delete",	"Apagar"},
		    {"addPoint",	"Acrescentar Ponto"},
		    {"finish",	"Terminar"},
		    {"clear",	"Limpar"},
		    {"totalDistance",	    "Dist\u00E2ncia Total:"},
		    {"km",	"KM"},
		    {"m",	"M"},
		    {"cm",	"CM"},
		    {"mi",	"milhas"},
		    {"yd",	"jardas"},
		    {"ft",	"p\u00E9s"},
		    {"clearButton",   "Bot\u00E3o Limpar"},
		    {"redlineTool",   "Ferramenta de Linha Vermelha"},
		    {"distanceTool",  "Ferramenta de Dist\u00E2ncia"},
		    {"circleTool",    "Ferramenta de C\u00EDrculo"},
		    {"retangleTool",  "Ferramenta de Rect\u00E2ngulo"},
		    {"marqueeZoomTool", "Ferramenta de Zoom atrav\u00E9s de Rect\u00E2ngulo"},
	    };
}
