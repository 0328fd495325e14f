/*
 * Holds package-visible string constants used as labels for commands and screen text elsewhere in
 * the dictionary.
 */
package zalmedor;

public class Locale {

    final static String EXIT = "Exit";
    final static String BACK = "Back";
    final static String TRANSLATE = "Translate";
    final static String PREFIX = "Word prefix";
    final static String ONE_MINUTE =  "One minute";
    final static String SEARCHING = "Searching...";
    final static String NO_VARIANTS = "No variants";
    final static String SELECT_WORD = "Select word";
    final static String REGISTER_WORD = "Register";

}
