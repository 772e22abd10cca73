/*
 * Lays out network nodes in the plane and measures the result. initNodeLocation scatters nodes
 * randomly, then forceDirect repeatedly moves each node away from all other nodes and along its
 * links toward a rest length, and mapNodeLocation scales the layout uniformly into a target box.
 * forceDirect and initNodeLocation move nodes through setNodeLocation, which keeps a node's MD
 * point and point geometry in step. mapNodeLocation writes ordinates directly, and
 * setNodeLocation(Node[]) can rebuild geometries from them afterward.
 */
package oracle.spatial.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.spatial.geometry.JGeometry;

class GraphLayout {


    /**
     * Runs numIte sweeps over all nodes; each node's step is the repulsion minus the attraction,
     * times stept. The links, cx, cy, width and height arguments are not read here; neighbors come
     * from each node's incident links.
     */
    static void forceDirect(Node [] nodes, Link [] links, 
                                   double cx, double cy, 
                                   double width, double height,
                                   int numIte){
        if(nodes == null) return;

        // Adjacency is built once, since moving nodes never changes which nodes are linked.
        HashMap nns = getNodeNeighbors(nodes);

        // k is the rest length: a linked pair exactly k apart feels no attraction, because
        // log(30/30) is 0.
        double u = 30., k=30., eps=200., stept=0.1, norm = 1.;

        double [] ds = new double[2]; 
        
        // A numIte of zero or less leaves every node where it was.
        for(int i = 1; i <= numIte; i++) {

            // Nodes are moved in place, so later nodes in the same sweep see the new positions of
            // earlier ones.
            for(int j = 0; j < nodes.length; j++) {

                double xatt = 0.;
                double yatt = 0.;
                double fd0  = 0.;
                double fd1  = 0.;
                double xs1  = 0.;
                double ys1  = 0.;

                Node n = nodes[j];

                double x = 0.;
                double y = 0.;
                x = n.getOrd(0);
                y = n.getOrd(1);
                // repulsion from every other node
                for (int ci = 0; ci < nodes.length; ci++) {
                    if (ci == j) continue;

                    Node tmpn = nodes[ci];

                    double xdis = x-tmpn.getOrd(0);
                    double ydis = y-tmpn.getOrd(1); 

                    double dist = Math.sqrt(xdis*xdis+ydis*ydis);
                    // Coincident nodes get a tiny distance to avoid dividing by zero; their
                    // offsets are 0, so they add no push.
                    if (dist == 0.) dist = 0.001;
                    // The push falls off as eps/dist along the unit vector away from the other
                    // node; at distance 10 it is 200/10 = 20.
                    fd0 += eps/dist*(xdis/dist);
                    fd1 += eps/dist*(ydis/dist);
                }
                // attraction toward the adjacent nodes
                HashSet adjset=(HashSet)nns.get(n);
                // The neighbor set is null for a node whose links are all self-loops or absent, so
                // such a node feels only repulsion.
                if ((adjset != null) && (adjset.size() > 0)) {
                    double natt, xd, yd;

                    natt = (double)adjset.size();
                    for (Iterator nit=adjset.iterator();nit.hasNext();) {
                        Node anode = (Node)nit.next();

                        xd = x - anode.getOrd(0);
                        yd = y - anode.getOrd(1);
                        double dist = Math.sqrt(xd*xd+yd*yd);
                        if (dist == 0.) dist = 0.001;
                        // Below k the log is negative and pushes neighbors apart; above k it pulls
                        // them together. At distance 10 it is 30*ln(1/3), about -33.
                        xatt += u*Math.log(dist/k)*(xd/dist);
                        yatt += u*Math.log(dist/k)*(yd/dist);
                    }
                } 

                // Example: two linked nodes 10 apart along x give fd0 = 20 and xatt of about -33,
                // so x moves by (20+33)*0.1, about 5.3, away from the other node.
                double newx = x + (0. - (xatt - fd0))*stept;
                double newy = y + (0. - (yatt - fd1))*stept;
                setNodeLocation(n, newx, newy);    

            }

        }

    }


    /**
     * Delegates with the center at half the width and height.
     */
    static void forceDirect(Network nw,   
                                   double width, double height,
                                   int numIte){
        if(nw == null) return;

        forceDirect( nw.getNodeArray(), nw.getLinkArray(),
                     width/2.0, height/2.0, 
                     width, height, 
                     numIte); 

    }



    static void initNodeLocation(Node [] nodes,
                                   double cx, double cy, 
                                   double width, double height,
                                   boolean rr){
        if(nodes == null) return;

        HashMap match = new HashMap();
        for(int i=0; i<nodes.length; i++){
            Node n = nodes[i];
            // Math.random() is in [0,1), so each node lands within a quarter of the width or
            // height on either side of the center.
            double x = (Math.random()-0.5)*0.5*width+cx;
            double y = (Math.random()-0.5)*0.5*height+cy;
            if(rr){
                x=Math.round(x);
                y=Math.round(y);
            }
            setNodeLocation(n, x, y);    

        }

    }

    /**
     * Centers the random scatter on the origin, with coordinates left unrounded.
     */
    static void initNodeLocation( Network nw,
                                   double width, double height){
        initNodeLocation( nw.getNodeArray(), 
                          0.0, 0.0,
                          width, height,
                          false);
    }


    static void initNodeLocation(Node [] nodes, 
                                   double cx, double cy, 
                                   double width, double height){
        initNodeLocation(nodes, cx,  cy, width, height, false);
    }

    static double averageLinkLength(Link [] links){
        double length = 0.;
        if(links == null) return 0.;
        int num = 0;
       
        for(int i=0; i<links.length; i++){
            Link l = links[i];
            Node n1 = links[i].getStartNode();
            Node n2 = links[i].getEndNode();
            // Self-loops have zero length and are excluded from both the sum and the count.
            if(n1== n2){
                continue;
            }
            length += n1.distance(n2);
            num++;
        }
        if(num == 0) return 0;
        else return length/num;
    
    }


    //Get neighbor nodes of node array
    static  HashMap getNodeNeighbors(Node [] nodes){
        HashMap hashmap = new HashMap();
        if(nodes == null)
            return hashmap;
     
        Node n = null;

        for(int i=0; i<nodes.length; i++){
            n = nodes[i];
            // The stored value is null for nodes with no neighbors other than themselves.
            hashmap.put(n, getAdjNodeSet(n));
        }

        return hashmap;
    }

 
    static double attForce(double weight, double force,   
                                  double k, double  drag,
                                  double stept){

        return (force-k)/drag;
    
    }

    static double repForce(double k, double  drag,
                                  double force, double stept){

        // Beyond twice force, the repulsion is cut off to zero.
        if(drag > 2.*force) return 0.0;

        return  -k*stept*force*force/drag;
    
    }


    /**
     * Setting both the MD point and the geometry keeps the two views of the node's position equal.
     */
    static void setNodeLocation(Node n, double x, double y){
        int dim = 2;
        int id = 0;

        JGeometry geo = JGeometry.createPoint(new double[]{x, y}, dim, id);

        n.setMDPoint(NetworkFactory.createMDPoint(x, y));
        n.setGeometry(geo);
    
    }


    /**
     * Walks the node's incident links and collects the node at the far end of each. Parallel links
     * add one neighbor, because the set drops duplicates. getIncidentLinks must not return null.
     */
    static Set getAdjNodeSet(Node node){
        Node n = node;

        Link [] links = node.getIncidentLinks();
        Link l = null;
        Node n1 = null, n2 = null;

        HashSet adjNodeSet = new HashSet();


        for(int i=0; i<links.length; i++ ){    

                l =  links[i] ;
                n1 =  links[i].getStartNode() ;
                n2 =  links[i].getEndNode() ;

                if(n1 == n2)
                    continue;

                if(n1 == n) {
                    adjNodeSet.add(n2);
                }

                if(n2 == n) {
                    adjNodeSet.add(n1);
                }


        }


        // null rather than an empty set signals an isolated node to forceDirect.
        if(adjNodeSet.size() == 0)
            return null;
        return adjNodeSet;    
    }




    /**
     * Rebuilds each point geometry from the node's current ordinates, for example after
     * mapNodeLocation has changed them with setOrd.
     */
    static void setNodeLocation(Node [] nodes){
        if(nodes == null) return ;
        Node n = null;
        
        int dim = 2;
        int id = 0;

        for(int i=0; i<nodes.length; i++){
            n = nodes[i];
            JGeometry geo = JGeometry.createPoint(new double[]{n.getOrd(0), n.getOrd(1)}, dim, id);
            n.setGeometry(geo);

        }
    
    }

    /**
     * Tests every unordered pair once, so n links cost n*(n-1)/2 tests, and prints the count.
     */
    static void findCrossLinks(Link [] links){
        int num = 0;

        for(int i=0; i<links.length; i++){
            Link l1 = links[i];            
            for(int j=i+1; j<links.length; j++){
                 if(linkIntersect(l1, links[j])){
                        num++;
                 }
            }

        }
        System.out.println(num + " Edge Crossing...");

    }
   
    static boolean linkIntersect(Link L1, Link L2){
        Node p1 = L1.getStartNode();
        Node p2 = L1.getEndNode();
        Node p3 = L2.getStartNode();
        Node p4 = L2.getEndNode();
        // The segments cross only when each segment's endpoints lie strictly on opposite sides of
        // the other. Shared endpoints, touching or collinear overlap give a zero product and are
        // not counted.
        if(area2(p1,p2,p3)*area2(p1,p2,p4)<0&&area2(p3,p4,p1)*area2(p3,p4,p2)<0)
            return true;
        else
            return false;
    
    }

    /**
     * Twice the signed area of triangle abc, equal to the cross product (b-a)x(c-a); it is
     * positive when the turn a-b-c is counterclockwise.
     */
    static double area2(Node a,Node b,Node c){
        return a.getOrd(0)*b.getOrd(1)-a.getOrd(1)*b.getOrd(0)+a.getOrd(1)*c.getOrd(0)-a.getOrd(0)*c.getOrd(1)+b.getOrd(0)*c.getOrd(1)-c.getOrd(0)*b.getOrd(1);
    }


    /**
     * Note the parameter order: height comes before width. Positions are read from MD points and
     * written as ordinates.
     */
    static void mapNodeLocation(Node [] nodes,
                                   double cx, double cy, 
                                   double height, double width){

        if(nodes == null)   return; 

    
        double minx=Double.MAX_VALUE, miny = Double.MAX_VALUE;
        double maxx=-Double.MAX_VALUE, maxy = -Double.MAX_VALUE;

        for(int i=0; i<nodes.length; i++){
            MDPoint mdp = nodes[i].getMDPoint();
            if(mdp.getOrd(0) > maxx) maxx = mdp.getOrd(0);
            if(mdp.getOrd(0) < minx) minx = mdp.getOrd(0);
            if(mdp.getOrd(1) > maxy) maxy = mdp.getOrd(1);
            if(mdp.getOrd(1) < miny) miny = mdp.getOrd(1);
        }


        double cx1 = (minx+maxx)*0.5;
        double cy1 = (miny+maxy)*0.5;

        double w1= maxx-minx;
        double h1= maxy-miny;

        double sy1 = h1;
        double sx1 = w1;

        // Grows the bounding box in one direction to match the target's aspect ratio. For a 10x5
        // box into 100x100, sy1 becomes 10, both scales become 10, and the layout fills 100x50.
        if(h1/w1 <  height/width) {
            sy1 = height*w1/width; 
        }
        else {
            sx1 = width*h1/height;
        }
        // A single point or coincident nodes make 0/0 in the ratio test; this resets the scale to
        // 1, so they just move to the center.
        if(w1 == 0. && h1 == 0.) {
            sx1 = width;
            sy1 = height;
        }

        double w2= width*0.5;
        double h2= height*0.5;

        double scale1 = width/sx1;
        double scale2 = height/sy1;

        for(int i=0; i<nodes.length; i++){
            MDPoint mdp = nodes[i].getMDPoint();
            double x = mdp.getOrd(0);
            double y = mdp.getOrd(1);

            // Both scales are equal, so the layout is centered on (cx, cy) without distortion.
            x = ((x-cx1)*scale1+cx);
            y = ((y-cy1)*scale2+cy);

            nodes[i].setOrd(0,x);
            nodes[i].setOrd(1,y);            

        } 

    }

}
