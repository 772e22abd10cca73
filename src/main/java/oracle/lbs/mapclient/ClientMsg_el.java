/*
 * Supplies Greek text for the MapViewer client's fourteen error codes, MAPVIEWER-03001 to 03007
 * and 03101 to 03107. ResourceBundle.getBundle chooses this class for a Greek locale by its _el
 * suffix, reads getContents once, and answers later getString calls from the cached pairs; a key
 * missing here is looked up in the parent bundle instead.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_el extends ListResourceBundle
{
  /**
   * Returns the static table itself rather than a copy; ListResourceBundle loads it the first time
   * the bundle is queried.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Each row is a key followed by its message, and a null in either slot makes that loading throw
   * NullPointerException. The comma after the last row is legal Java and adds no entry.
   */
  static final Object[][] contents = new Object[][] 
  {    
    {"MAPVIEWER-03001", "Το MapViewer δεν μπορεί να επεξεργαστεί την αίτησή σας για απεικόνιση. Ελέγξτε το αρχείο καταγραφής του MapViewer για περισσότερες λεπτομέρειες."}
       ,
    {
      "MAPVIEWER-03002", "Δεν είναι δυνατός ο έλεγχος για ύπαρξη του "}
      ,
    {
      "MAPVIEWER-03003", "Δεν είναι δυνατή η προσθήκη προέλευσης δεδομένων: "}
      ,
    {
      "MAPVIEWER-03004", "Δεν είναι δυνατή η συμπερίληψη προκαθορισμένων θεμάτων στη λίστα: "}
      ,
    {
      "MAPVIEWER-03005", "Προσδιορίστηκε μη έγκυρη μορφή εικόνας."}
      ,
    {
      "MAPVIEWER-03006", "Αποτυχία σύνδεσης HTTP με την υπηρεσία MapViewer."}
      ,
    {
      "MAPVIEWER-03007", "Αποτυχία εντοπισμού της διεύθυνσης τοποθεσίας της εικόνας στην απόκριση απεικόνισης XML."}
      ,
    {
      "MAPVIEWER-03101", "Δεν είναι δυνατή η λήψη παράγοντα χειρισμού client για την υπηρεσία MapViewer!"}
      ,
    {
      "MAPVIEWER-03102", "Δεν βρέθηκε συμβολοσειρά ερωτήματος στην ετικέτα JSP \"addJDBCTheme\"."}
      ,
    {
      "MAPVIEWER-03103", "Λείπουν οι πληροφορίες προέλευσης δεδομένων ή σύνδεσης JDBC."}
      ,
    {
      "MAPVIEWER-03104", "Προσδιορίστηκε άγνωστο όνομα παραμέτρου στην ετικέτα JSP \"getParam\"."}
      ,
    {
      "MAPVIEWER-03105", "Πρέπει να προσδιορίσετε μια τοποθεσία/σημείο της απεικόνισης για αναγνώριση."}
      ,
    {
      "MAPVIEWER-03106", "Σφάλμα κατά την εκτέλεση της τρέχουσας αίτησης για απεικόνιση."}
      ,
    {
      "MAPVIEWER-03107", "Αποτυχία κατά την επεξεργασία αίτησης/απόκρισης για τη λεζάντα της απεικόνισης."}
      ,

  };
}
