package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.adapter;

import android.util.Log;
import android.widget.Filter;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SaleFilter extends Filter {

    SimpleSaleAdapter adapter;
    ArrayList<Sale> filterList;

    public SaleFilter(ArrayList<Sale> filterList, SimpleSaleAdapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }


    @Override
    protected FilterResults performFiltering(CharSequence search) {
        FilterResults results = new FilterResults();
        // A null or empty search returns the full source list.
        if (search != null && search.length() > 0) {
            //convertir a mayuscula
            search = clearAccents(search.toString().toUpperCase());
            ArrayList<Sale> filteredSales = new ArrayList<>();
            for (int i = 0; i < filterList.size(); i++) {
                // Splits on single spaces, so a double space gives an empty word, and an empty
                // word matches any name.
                String[] search_case = search.toString().toUpperCase().split(" ");
                // A sale passes if its client name holds every search word, or its client field
                // holds the whole search text. Both sides are accent-stripped and upper-cased
                // first.
                if ((clearAccents(filterList.get(i).getClientName()).toUpperCase().matches(getMatches(search_case)))
                        || (clearAccents(filterList.get(i).getClient()).toUpperCase().contains(search))) {
                    //add matching sales to the list
                    filteredSales.add(filterList.get(i));
                }
            }
            results.count = filteredSales.size();
            results.values = filteredSales;
        }
        else{
            results.count = filterList.size();
            results.values = filterList;
        }

        return results;
    }
    private static boolean isContain(String source, String subItem){
        String pattern = "\\b"+subItem+"\\b";
        Pattern p=Pattern.compile(pattern);
        Matcher m=p.matcher(source);
        return m.find();
    }
    // Builds a regex requiring every search word to appear somewhere in the text
    public static String getMatches(String[] array) {
        StringBuilder combinationOfArray = new StringBuilder();
        for (String s : array) {
            if(array.length == 1){
                combinationOfArray.append("(.*"+Pattern.quote(s)+".*)");
            }else {
                combinationOfArray.append("(?=.*" + Pattern.quote(s) + ".*)");
            }

        }
        combinationOfArray.append(".*");
        return combinationOfArray.toString();
    }
    /**
     * SQL LIKE style, ignoring case: "%" is any run, "?" is one character, "." is literal. For
     * example, like("Ana.Lopez", "ana.%") is true.
     */
    public static boolean like(String str, String expr){
        expr = expr.toLowerCase();
        expr = expr.replace(".", "\\.");
        expr = expr.replace("?", ".");
        expr = expr.replace("%", ".*");
        str = str.toLowerCase();
        return str.matches(expr);
    }
    public static boolean bagOfWordss(String w1, String[] w2) {

        return Arrays.asList(w2).contains(w1);
    }

    // Returns true if any of the substrings occurs in the given string
    public static boolean findWordsInStrings(String[] substrings, String str)
    {

        // indexOfAny gives -1 when nothing matches or when an input is null or empty, so those
        // cases return false.
        return (StringUtils.indexOfAny(str, substrings) != - 1);


    }
    /**
     * True only when every substring occurs at least once, ignoring case, accents and surrounding
     * spaces. An empty array gives true, and so does an empty or blank substring, which is found
     * at each position up to the end of the text.
     */
    public static boolean findWordsInString(String[] substrings, String str)
    {

        // HashMap with key as substrings and value as
        // their positions in the str
        Map<String,
                Stack<Integer> > substringPosition
         = new HashMap<>();
        boolean allFound = true;
        // For every string in the list
        // finding all its occurrence in the string S
        for (String s : substrings) {
            Stack<Integer> positions = new Stack<>();

            // The search stops when nothing is found (-1) or the position no longer moves on, as
            // with an empty word at the end of the text.
            for (int pos = -1;

                 pos < (pos = StringUtils.stripAccents(str).toUpperCase().indexOf(StringUtils.stripAccents(s).toUpperCase().trim(), pos + 1));) {

                positions.add(pos);
            }
            substringPosition.put(s, positions);
            if (positions.size() == 0) {
                allFound = false;
            }
        }
        return allFound;
    }
    /**
     * wordtofind is used as a regex, not as literal text.
     */
    public boolean searchStr(String str, String wordtofind){

        String newstr= str.replaceAll(wordtofind, "_");

        return !newstr.equals(str);
    }
    /**
     * The subItem is not quoted, so regex symbols in it take effect. \b requires word boundaries
     * on both sides.
     */
    private boolean isContainExactWord(String source, String subItem){
        String pattern = "\\b"+subItem+"\\b";
        Pattern p=Pattern.compile(pattern);
        Matcher m=p.matcher(source);
        return m.find();
    } private boolean isContainNoExactWord(String source, String subItem){
        String pattern = ".*\\b"+subItem+"\\b.*";
        Pattern p=Pattern.compile(pattern);
        Matcher m=p.matcher(source);
        return m.find();
    }
    public static boolean bagOfWords(String w1, String[] w2) {

        Log.i("Compare", "str: " + w1 + " con busqueda: " + Arrays.toString(w2));
        return Arrays.asList(w2).contains(w1);
    }

    @Override
    protected void publishResults(CharSequence search, FilterResults results) {

        // Swaps the adapter's list reference rather than editing a list, so filterList keeps every
        // sale for later searches.
        adapter.saleList =(ArrayList<Sale>) results.values;
        adapter.notifyDataSetChanged();

    }
     public static String clearAccents(String str) {

         // A null input is returned as null.
         if(str != null) {

             str = str.toUpperCase();

             // NFD splits each accented letter into a base letter plus a combining mark, so the
             // marks can be removed on their own.
             str = Normalizer.normalize(str, Normalizer.Form.NFD);

             // Keeps ASCII plus the combining tilde and diaeresis, and the ¡, ¿ and ° signs, so
             // NFC below rebuilds Ñ and Ü while other accents drop. For example "José Núñez"
             // becomes "JOSE NUÑEZ".
             str = str.replaceAll("[^\\p{ASCII}(N\u0303)(n\u0303)(\u00A1)(\u00BF)(\u00B0)(U\u0308)(u\u0308)]", "");

             str = Normalizer.normalize(str, Normalizer.Form.NFC);

         }

        return str;
    }
}
