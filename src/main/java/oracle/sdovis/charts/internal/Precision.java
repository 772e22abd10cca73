package oracle.sdovis.charts.internal;

/** 
  Rounding and significant digits.
 */
public final class Precision {

    /** Rounds value to one decimal place. */
    public static String roundOneSig(double dval){
        // The value goes through float before rounding, so large or very precise values lose
        // digits. For example, 2.46 gives 24.6, which rounds to 25 and yields "2.5".
        int nvali = Math.round((float) (dval * 10));
	if (nvali == Integer.MAX_VALUE || nvali == Integer.MIN_VALUE) {
            return String.valueOf(dval);
        }
	return String.valueOf((double)nvali/10);
    }

    /** Rounds value to nround + 1 decimal places. */
    public static String roundNSig(double dval, int nround){
	double dn = Math.pow(10,nround + 1);
        // With nround 1 the scale is 100, so 3.14159 gives 314 and then "3.14".
        int nvali = Math.round((float) (dval * dn));
	// Math.round of a float saturates at Integer.MAX_VALUE or Integer.MIN_VALUE, so either value
	// means the number overflowed and the input is returned unrounded.
	if (nvali == Integer.MAX_VALUE || nvali == Integer.MIN_VALUE) {
            return String.valueOf(dval);
        } else {
	    return String.valueOf((double)nvali/dn);
	}
    }

    /** Rounds value to nround + 1 decimal places. */
    public static double roundNSig2(double dval, int nround){
	double dn = Math.pow(10,nround + 1);
        int nvali = Math.round((float) (dval * dn));
	if (nvali == Integer.MAX_VALUE || nvali == Integer.MIN_VALUE) {
            return dval;
        } else {
	    return (double)nvali/dn;
	}
    }
    
    /** Gets required significant digits. */
    public static int getSignif(double dval){
       // Values of at least 1 need no decimals. Otherwise the result is the first i with dval >=
       // 10^-i, so 0.05 gives 2.
       if(dval >= 1) {
          return 0;
       } else {
          double dref =  1;
	  for (int i=1;i<10;++i){
            dref *= 10;
	    if (dval >= 1 / dref) {
	       return i;
	    }
          }
       }
       // Values below 1e-9 reach here, and so do zero, negative numbers and NaN.
       return 20;
    }

    /** Computes overall significant digits. */
    public static int computeSignif (double [] xvalues) {
        int nsigmax = 0;
        for (double dval : xvalues) {
	   int nsig = getSignif(dval);
	   // A single value of at least 1 ends the scan with 0 decimals. An empty array also gives 0.
	   if (nsig == 0) {
               return 0;
           }
	   if (nsig > nsigmax) {
	       nsigmax = nsig;
	   }
        }
        return nsigmax;
    }

    /** Integer ceiling function. 
     * @param n numerator
     * @param d denominator
     */
    public static int IntCeil (int n, int d) {
        // A zero denominator returns 0 instead of throwing.
        if (d == 0) {
           return 0;
        }
        int r = n / d ;
        // This rounds up any remainder, so 7 over 2 gives 4.
        if (n % d != 0) {
            r++;
        }
        return r ;
    }

    /** Checks if value has a fraction */
    public static boolean isFraction(double dval) {
        double dcomp = dval - (int) dval;
	return dcomp != 0 ;
    }
}
