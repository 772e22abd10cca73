package oracle.sdovis.raytracing;

import javax.vecmath.Vector3d;

/**
 * a class of group of objects
 *
 */
public class Group extends Object3d{
    Object3d list[];
    
    /**
     * constructor of group
     * @param list array of objects
     */
    public Group(Object3d list[]) {
        this.list = list;
    }
    
    /**
     * return the object with index
     * @param i the given index
     * @return the object
     */
    public Object3d getObj(int i){
        return list[i];
    }
    
    /**
     * get texture coordinates, useless in group
     * @param hit hit of ray
     * @param ray ray
     * @return 0,0,0 zero point
     */
    public Vector3d getTextureCoordinates(Hit hit, Ray ray){
        return new Vector3d();
    }
    
    /**
     * does this ray intersects with each object in this group
     * @param r the ray to be tested
     * @param h return parameter for intersection data
     * @param tmin minimum distance
     * @return intersects or doesn't intersect with any object in this group
     */
    public boolean intersect(Ray r, Hit h, double tmin) {
        boolean b = false;    
        int index = 0;
        // Every object is tested with the same Hit, so the nearest hit is kept; each object only
        // overwrites h when it is closer.
        for(int i = 0; i<list.length; i++){
            Object3d obj = list[i];
            // Each child receives the group's geometric flag before its test.
            obj.setGeometric(getGeometric());
            if(obj.intersect(r,h,tmin)){
                // The object is recorded whenever it reports an intersection, even if h kept an
                // earlier, closer hit, so h.getObject() can differ from the nearest surface.
                h.setObject(obj);
                b=true;
            }
             
        }
        return b;
    }
}
