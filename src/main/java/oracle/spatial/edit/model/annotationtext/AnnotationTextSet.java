/*
 * Marks the set as an annotation text set. It loads by passing a data source, area and workspace,
 * taken from a session or given directly, to the inherited feature loader.
 */
package oracle.spatial.edit.model.annotationtext;

import java.awt.geom.Rectangle2D;

import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.AbstractDataSource;
import oracle.spatial.edit.model.EditSession;
import oracle.spatial.edit.model.WorkSpace;

/**
 * A set of editable annotation text features of one table.
 */
public class AnnotationTextSet extends AbstractDataSet 
{
	public AnnotationTextSet()
	{
		this.type = ANNOTATION_TEXT_SET;
	}

	public boolean loadData(EditSession session, int mode) throws Exception
	{
		// The session's version serves as the workspace.
		return loadFeatures(session.getDataSource(), session.getArea(), session.getVersion(), mode);
	}

	public boolean loadData(AbstractDataSource dataSource, Rectangle2D area, WorkSpace space,
			int mode) throws Exception
	{
		return loadFeatures(dataSource, area, space, mode);
	}
}
