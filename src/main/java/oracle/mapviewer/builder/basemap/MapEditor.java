/*
 * Contract for an editor that starts or loads a map, exposes the current definition and model,
 * tracks editable and modified state, and declares updateDB returning a boolean.
 */
package oracle.mapviewer.builder.basemap;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;

public interface MapEditor {

	void beginNewMap();
	void setMap(String metadata,String mapDefinition);

	void setMap(String viewname,MapDefinition mapDefinition);
	
	public MapDefinition getCurrentMapObject();
	
	MapModel getCurrentMapModel();
	
	void setEditable(boolean editable);
	boolean isEditable();
	
	void setModified(boolean modified);
	boolean isModified();
	
	boolean updateDB();
	
}
