/*
 * Shows a chapter menu parsed from a raw resource chosen by the launching intent, a search box
 * over the database, and a sliding panel whose handle toggles btn2. Extra "KEY" gives the raw
 * resource id and "KEY1" a tab value that picks background and text colour and is forwarded as
 * "Tab". Menu clicks open SecondScreenActivity with the row position; the search button fills
 * lista and lv1, and lv1 clicks open TabActivity2 with the matched row's four values. The database
 * helper is opened in onCreate and stays open until onDestroy.
 */
package com.mobile.touch.bac;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pellazo.sdk.BMA;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FirstScreenActivity extends Activity implements Panel.OnPanelListener{
	
	private Button btn1, btn2;
	private EditText et1;
	
	private ListView lv, lv1;
	/**
	 * Raw resource id from "KEY"; stays 0 without extras, so openRawResource fails and the
	 * chapitre_chimie fallback is parsed.
	 */
	public int receiver=0;
	private int receiver1;
	private Typeface tf;
	
	protected BMA mapub;
	
	private View mainView = null;
	private int textColor = Color.RED; 
	private Panel panel = null;
	
	/**
	 * One entry per search result, at the same index as its row in lv1.
	 */
	public ArrayList<DbItemSearch> lista=new ArrayList<DbItemSearch>();
	
	/**
	 * 1 while lv1 shows only the no-result placeholder, so clicks on it are ignored.
	 */
	private int flag=0;
	List<String> list;
	/**
	 * Counts handle taps: odd counts hide btn2, even show it, e.g. tap one sees 1 and hides it,
	 * tap two sees 2 and shows it.
	 */
	private int counter=1;
	private DataBaseHelper myDb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extra = getIntent().getExtras();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstscreen);		

		mapub = new BMA("YOUR_BMA_APP_KEY", getBaseContext());
		
		mapub.getFullscreen();
		final long banTime = 3500;
		BMA.setBannerTimeout(banTime);
		LinearLayout ll = (LinearLayout) findViewById(R.id.pubLayout);
		mapub.getBanner(ll);
		// Inverse les couleurs de la baniere.
		BMA.reverseBanner();
				
		lv = (ListView) findViewById(R.id.lv);
		btn1 = (Button) findViewById(R.id.btn1);
		lv1 = (ListView) findViewById(R.id.lv1);
		et1 = (EditText) findViewById(R.id.et1);
		btn2=(Button)findViewById(R.id.btn2);
		
		myDb = new DataBaseHelper(this);
		
		myDb.openDataBase();
		
		mainView = this.findViewById(R.id.mainview);
		
				
		if (extra!=null){
			receiver = extra.getInt("KEY");
			receiver1=extra.getInt("KEY1");
		}
		
		// Tab value 1 swaps the background and text colour; any other value keeps Color.RED.
		if(receiver1==1){
			mainView.setBackgroundResource(R.drawable.fondoph); 
			// The colour resource is resolved to its value before it is passed on as the text colour.
			textColor = getResources().getColor(R.color.firstscreencolor);
		}
		
		
		panel=(Panel)findViewById(R.id.leftPanel1);
		panel.setOnPanelListener(this);
      
		panel.getHandle().setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		if(counter%2!=0)
        			btn2.setVisibility(View.GONE);
        		else
        			btn2.setVisibility(View.VISIBLE);
        		counter++;
        	}
        }); 
		
       
      
        
        tf=Typeface.createFromAsset(getAssets(), "fonts/acmesai.TTF");
        ParserMenuPrincipal parserMenuPrincipal = new ParserMenuPrincipal();
    	
    	
    	InputStream inputStream;
        // An id that is not a raw resource makes openRawResource throw, and the chemistry chapter
        // is loaded instead.
        try {
        	inputStream=getResources().openRawResource(receiver);
        } catch (Exception e) {
        	inputStream=getResources().openRawResource(R.raw.chapitre_chimie);
    		Log.e(e + "", "Catch1");
        }
        parserMenuPrincipal.parse(inputStream);
        

        // Listview Adapter
        List<MenuItem> menuList = parserMenuPrincipal.getList();
        
        
        MenuPrincipalArrayAdapter adapter = new MenuPrincipalArrayAdapter(
				getApplicationContext(), R.layout.firstscreen, menuList,tf,textColor);
        lv.setAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// "Parte" is the clicked row's position in the menu and "Tab" the value read from
				// "KEY1".
				Intent intent = new Intent(FirstScreenActivity.this, SecondScreenActivity.class).putExtra("Parte", position).putExtra("Tab", receiver1);
				startActivity(intent);
				
			}
        	
        });
        
        btn2.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				// Passes 10000 under "duracion" to SplashScreenActivity.
				Intent intent = new Intent(FirstScreenActivity.this, SplashScreenActivity.class).putExtra("duracion",10000); 
				startActivity(intent);
			}
        	
        });
        
        btn1.setOnClickListener(new View.OnClickListener(){

        	int materia, parte, capitulo, tab2;
        	String tit;
        	Cursor c=null;
			
			public void onClick(View v) {
				flag=0;
				// Results of a previous search must not shift the positions of this one
				lista.clear();
				
				
				ListViewBdParser bdp1=new ListViewBdParser();
				String busqueda=et1.getText().toString();
				
				c=myDb.getBusqueda(busqueda);
				
				
				// Empty input or no matching rows gives a single placeholder label and sets flag
				// to 1, which skips the loop; lista stays empty, so lv1 clicks must check flag
				// before indexing it.
				if(busqueda.length()==0||c.getCount()==0){
					bdp1.BdParser("Aucun r\u00e9sultat trouv\u00e9");
					flag=1;
				}
				
				try {
					
					for(int i=0;flag==0&&i<c.getCount();i++){
						c.moveToPosition(i);
						// Column order: materia, parte, capitulo, tab2, then the title used as the
						// label.
						materia=c.getInt(0); parte=c.getInt(1); capitulo=c.getInt(2);
						tab2=c.getInt(3); tit=c.getString(4);
						lista.add(new DbItemSearch(materia, parte, capitulo, tab2));
						bdp1.BdParser(tit);
					}
					c.close();
					
					List<MenuItem> menuList = bdp1.getList();
			        
			        // -1 reaches setTextColor in ListViewBdAdapter as 0xFFFFFFFF, opaque white.
			        ListViewBdAdapter adapter1 = new ListViewBdAdapter(getApplicationContext(), R.layout.searchlist, menuList,-1);
			        adapter1.notifyDataSetChanged();
					lv1.setAdapter(adapter1);
					
				
				} catch (Exception e) {
					Log.e("FirstScreenActivity", "Search failed", e);
                }
			}
        	
        });
        
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		        // Placeholder rows have no lista entry, so clicks are only handled when flag is 0.
		        if(flag==0){
		        int materia=lista.get(position).getMateria();
				int parte=lista.get(position).getParte();
				int capitulo=lista.get(position).getCapitulo();
				int tab2=lista.get(position).getTab2();
				
				Intent intent = new Intent(FirstScreenActivity.this, TabActivity2.class).putExtra("Tab", materia).putExtra("Parte", parte).putExtra("Capitulo", capitulo).putExtra("Tab2", tab2);
				startActivity(intent);}
				
			}
        	
        });
        
        
        
        
    
    flag=0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate; the search handler relies on it staying open until
		// here.
		myDb.close();
	}

	@Override
	public void onPanelChange(Panel panel, boolean opened) {
		
	}

	@Override
	public void onAnimationChange(Panel panel, boolean started) {
		
	}
	
	
	
	
}
