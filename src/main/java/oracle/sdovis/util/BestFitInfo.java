package oracle.sdovis.util;

import java.awt.geom.Line2D;

/**
 * Holds a point sequence, an angle per entry and a line, and computes the mean of the angles once,
 * in the constructor. print writes the id, the points and that mean to standard output.
 */
public class BestFitInfo{

    public int id;
    public float[] x;
    public float[] y;
    public double[] angles;
    public double avg_angle;

    public Line2D.Float line;

    public BestFitInfo(int id,
                float[] x,
                float[] y,
                double[] angles,
                Line2D.Float line) {

      this.id = id;
      this.x = x;
      this.y = y;
      this.angles = angles;
      // Computed from the array given here, so later changes to angles do not update avg_angle; an
      // empty array gives NaN (0.0 / 0).
      avg_angle = calcAverageAngle();
      this.line = line;


    }

    public void print(){
      System.out.println("id = " + id) ;
      // Iterates over x, so y needs at least as many entries as x.
      for(int k = 0 ; k < x.length; k++){
      	System.out.println("x[" + k + "] = " + x[k] +
      					   ", y[" + k + "] = " + y[k]);
      }
      System.out.println("avg_angle = " + avg_angle) ;

      System.out.println("----------------------\n") ;



    }

    public double calcAverageAngle(){
        double total_angle = 0.0;
        for(int q = 0 ; q < angles.length; q++){
			total_angle = total_angle + angles[q];
		}

		return (total_angle/(double)angles.length) ;
    }

}
