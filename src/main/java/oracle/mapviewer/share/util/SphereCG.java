package oracle.mapviewer.share.util;

/**
 * The shared model's name for {@link oracle.lbs.mapcommon.SphereCG}.
 */
public class SphereCG extends oracle.lbs.mapcommon.SphereCG
{
}
