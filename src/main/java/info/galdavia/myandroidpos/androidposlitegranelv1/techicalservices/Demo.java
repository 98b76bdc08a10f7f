/*
 * Loads demo products from the raw resource products_ab into the product catalog of the Inventory
 * singleton. Each line holds fields separated by "|".
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices;

import android.content.Context;
import android.util.Log;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.ProductCatalog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

public class Demo {


	public static void testProduct(Context context){
			InputStream inputStream = context.getResources().openRawResource(R.raw.products_ab);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			try{	
				ProductCatalog productCatalog = Inventory.getInstance().getProductCatalog();
				while (true) {
					String line = reader.readLine();
					if (line==null)break;
					// split takes a regex in which a bare "|" would mean alternation, so it is
					// quoted. "A1|Soap|12.5" gives vals[0]="A1", vals[1]="Soap" and
					// vals[2]="12.5", which becomes addProduct("Soap", "A1", 12.5).
					String[] vals = line.split(Pattern.quote("|"));
					Log.d("Demo",vals[0]+":"+vals[1]+": "+vals[2]);
					
					productCatalog.addProduct(vals[1],vals[0], Double.parseDouble(vals[2]));
				}
			}catch(Exception e){
				e.printStackTrace();}
			// Closing in its own try means the reader is closed even after a parse failure.
			try{
				reader.close();
			}catch(Exception e){
				e.printStackTrace();}
		
	}
	
	/**
	 * Returns the decimal separator of the default locale's number format.
	 */
	public char getDecimalSeparator(){
		  DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		  DecimalFormatSymbols      sym = df.getDecimalFormatSymbols();
		  
		  return sym.getDecimalSeparator();
	}
	
}
