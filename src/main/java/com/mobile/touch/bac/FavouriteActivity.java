/*
 * Shows the rows returned by DataBaseHelper.getAllFavoritos as a list, and opens a dialog per row
 * with its title, description, an asset image in a zoomable view and a star button that toggles
 * the row's favourite flag. Each load walks the cursor once, feeding each title to a
 * ListViewBdParser for the visible labels and storing the whole row as a DbItem in tipo at the
 * same index, so a click position maps to the same entry in both. The list is rebuilt in onCreate,
 * in onResume and when the dialog's close button is pressed. The zoom objects and bitmap are
 * shared fields overwritten on each click and released in onDestroy.
 */
package com.mobile.touch.bac;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends Activity{
	
	/**
	 * Adapter over menuLista; a new one is created and set on lvf each time the list is rebuilt,
	 * rather than this one being updated.
	 */
	MenuPrincipalArrayAdapter adapter1=null;
	public ListView lvf=null;
	/**
	 * Image of the most recently opened dialog; replaced on each item click and set to null by the
	 * dialog's close button.
	 */
	Bitmap mBitmap=null;
	
	/**
	 * Zoom controller, listener and view of the latest dialog, used by resetZoomState and released
	 * in onDestroy.
	 */
	DynamicZoomControl mZoomControl;
    LongPressZoomListener mZoomListener;
    ImageZoomView mZoomView;
    
   
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    
	/**
	 * Labels shown in lvf, one MenuItem per favourite row, in cursor order.
	 */
	public List<MenuItem> menuLista;
	
	/**
	 * Full favourite rows kept in step with menuLista: index i here is the row behind list
	 * position i.
	 */
	public ArrayList<DbItem> tipo = new ArrayList<DbItem>();
	
	/**
	 * Its list backs menuLista; onResume clears it before refilling, because BdParser only
	 * appends.
	 */
	ListViewBdParser bdp1=new ListViewBdParser();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favouritescreen);
		
		// The click handlers below capture this helper after onCreate closes it at the end; each
		// item click calls openDataBase again before querying.
		final DataBaseHelper myDb = new DataBaseHelper(this);
		
		lvf=(ListView)findViewById(R.id.lvf);
		final Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/acmesai.TTF");
		myDb.openDataBase();
		
		final Cursor c=myDb.getAllFavoritos();
		
		// Column order read here and in every reload: image name, title, description, id, layout
		// type.
		for(int i=0;i<c.getCount();i++){
			c.moveToPosition(i);
			final String im=c.getString(0), tit=c.getString(1), desc=c.getString(2);
			final int id=c.getInt(3), tip=c.getInt(4);
			// The title becomes the visible label, and the whole row goes into tipo at the same
			// index.
			bdp1.BdParser(tit);
			tipo.add(new DbItem(desc, tit, im, id, tip));
		}
		c.close();
		
		menuLista=bdp1.getList();
		
		adapter1 = new MenuPrincipalArrayAdapter(getApplicationContext(), R.layout.firstscreen, menuLista,tf,-1);
        lvf.setAdapter(adapter1);
        
        lvf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        
        	// Fields of the listener shared by the dialog handlers: the star toggle uses idn, and
        	// the close handler reassigns all five while refilling tipo.
        	int idn, tipolayout=0;
        	String tit="", desc="",im="";

			public void onItemClick(AdapterView<?> parent, final View view,
        			final int position, long id) {
        		
        		final Dialog dialog=new Dialog(FavouriteActivity.this);
        		tit=tipo.get(position).getTitulo();
				desc=tipo.get(position).getDescripcion();
				im=tipo.get(position).getImagen();
				idn=tipo.get(position).getId();
				tipolayout=tipo.get(position).getTipoLay();
        		
        		// Layout type picks the dialog content: 1 is popupcustomized, 2 is popup, 3 is
        		// popup2; any other value sets no content view.
        		if(tipolayout==1)
        			dialog.setContentView(R.layout.popupcustomized);
        		if(tipolayout==2)
        			dialog.setContentView(R.layout.popup);
        		if(tipolayout==3)
        			dialog.setContentView(R.layout.popup2);
        		
        		
      			Button help=(Button)dialog.findViewById(R.id.help);
        		
        		// Only type 1 layouts hide the help button.
        		if(tipolayout==1)
					 help.setVisibility(View.GONE);
			
    			// The stored image name becomes an asset path, e.g. "h2o" gives "images/h2o.png";
    			// if opening fails, the stack trace is printed and mBitmap keeps its previous
    			// value.
    			im="images/"+im+".png";
    			final Button ib=(Button)dialog.findViewById(R.id.ib);
    			try {
    				mBitmap = BitmapFactory.decodeStream(getApplicationContext().getResources().getAssets().open(im));
    			} catch (IOException e) {
    				e.printStackTrace();
    			} 
    			
    			// The first column of getFavorito's row is the favourite flag: 1 shows the yellow
    			// star, any other value the black one.
    			myDb.openDataBase();
				 final Cursor x=myDb.getFavorito(idn);
				 x.moveToFirst();
				 
				 if(x.getInt(0)==1)
					 ib.setBackgroundResource(R.drawable.estrellaamarilla25);
				 else
					 ib.setBackgroundResource(R.drawable.estrellanegra25);
				 x.close();
				
				
        		dialog.setTitle(tit);
        		dialog.setCancelable(true);
        		TextView tv=(TextView)dialog.findViewById(R.id.tv);
        		tv.setText(desc);
        		
        		// The control's zoom state drives the view and the listener feeds touches to the
        		// control; the view's aspect quotient is read after the image is set, then the
        		// state is reset.
        		try {
        		mZoomControl = new DynamicZoomControl();
        		mZoomListener = new LongPressZoomListener(getApplicationContext());
        		mZoomListener.setZoomControl(mZoomControl);

        		mZoomView = (ImageZoomView) dialog.findViewById(R.id.zoomview);
        		mZoomView.setZoomState(mZoomControl.getZoomState());
        		mZoomView.setImage(mBitmap);
        		mZoomView.setOnTouchListener(mZoomListener);

        		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
                resetZoomState();
        		} catch (Exception e) {
                }
        		help.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                    	Toast.makeText(FavouriteActivity.this, "Faites un click long pour zoomer sur l'image", Toast.LENGTH_SHORT).show();
                    }
                });		
        		
        		// Reads the flag fresh from the database on each tap, so repeated taps alternate
        		// 1, 0, 1 in storage and the star follows what was stored.
        		ib.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                    	final Cursor x=myDb.getFavorito(idn);
                		x.moveToFirst();
                		int fav = x.getInt(0);
                		x.close();
                    	
                		if(fav==1){
                			myDb.setFavorito(idn,0);
                			
                			ib.setBackgroundResource(R.drawable.estrellanegra25);
                		}
                		else{
                			myDb.setFavorito(idn,1);
                			
                			ib.setBackgroundResource(R.drawable.estrellaamarilla25);
                		}
                    	
                    }
                });	
        		
        		
        		// Closing with this button rebuilds the list from getAllFavoritos, so rows whose
        		// flag was cleared in the dialog disappear; a new parser is used because it starts
        		// with an empty list.
        		final Button button = (Button) dialog.findViewById(R.id.btn);
                button.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                    	dialog.dismiss();
                    	mBitmap=null;
                    	
                    	
                    	ListViewBdParser bdp=new ListViewBdParser();
                    	
                    	final Cursor x=myDb.getAllFavoritos();
                    	
                    	// Cleared before refilling so tipo's indices line up with the new labels.
                    	tipo.clear();
                    	
    					for(int i=0;i<x.getCount();i++){
    						x.moveToPosition(i);
    						im=x.getString(0); tit=x.getString(1); desc=x.getString(2);
    						idn=x.getInt(3); tipolayout=x.getInt(4);
    						bdp.BdParser(tit);
    						tipo.add(new DbItem(desc, tit, im, idn, tipolayout));
    					}
    					x.close();
    					
    					menuLista=bdp.getList();
    					
    					// Assigns a new adapter and sets it on lvf, so the rebuilt labels are
    					// shown.
    					adapter1 = new MenuPrincipalArrayAdapter(getApplicationContext(), R.layout.firstscreen, menuLista,tf,-1);
    			        lvf.setAdapter(adapter1);
                    }
                });
                
        		dialog.show();
            		
            		       		
        	}
        	});
        
        myDb.close();
	}
	/**
	 * Releases the last dialog's bitmap and detaches its zoom listener and observers; the catch
	 * also absorbs the null fields left when no dialog was opened or the close button set mBitmap
	 * to null.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        try {
        mBitmap.recycle();
        mZoomView.setOnTouchListener(null);
        mZoomControl.getZoomState().deleteObservers();
        } catch (Exception e) {
        }
    }
    
    /**
     * Sets pan to 0.5, 0.5 and zoom to 1, then notifies the state's observers of the change.
     */
    final void resetZoomState() {
        mZoomControl.getZoomState().setPanX(0.5f);
        mZoomControl.getZoomState().setPanY(0.5f);
        mZoomControl.getZoomState().setZoom(1f);
        mZoomControl.getZoomState().notifyObservers();
    }

    //Function to resize the image we want to zoom in
    private Bitmap resize(Bitmap bitmap){
    	int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 620;
        int newHeight = 400;
        
        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        
        Matrix matrix = new Matrix();
        // resize the bitmap
        matrix.postScale(scaleWidth, scaleHeight);
         
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(
                           bitmap, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return FloatMath.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
       float x = event.getX(0) + event.getX(1);
       float y = event.getY(0) + event.getY(1);
       point.set(x / 2, y / 2);
    }
    
    /**
     * Runs after onCreate as well, so on first start the rows are loaded twice; clearing bdp1's
     * list and tipo first keeps each favourite from appearing twice.
     */
    @Override
	 protected void onResume() {
		 super.onResume();
		 
		final DataBaseHelper myDb = new DataBaseHelper(this);
		
		lvf=(ListView)findViewById(R.id.lvf);
		Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/acmesai.TTF");
		myDb.openDataBase();
		
		menuLista=bdp1.getList();
		// menuLista is bdp1's own list at this point, so this empties the parser's list.
		menuLista.clear();
		
		tipo.clear();
		final Cursor c=myDb.getAllFavoritos();
		
		for(int i=0;i<c.getCount();i++){
			c.moveToPosition(i);
			final String im=c.getString(0), tit=c.getString(1), desc=c.getString(2);
			final int id=c.getInt(3), tip=c.getInt(4);
			bdp1.BdParser(tit);
			tipo.add(new DbItem(desc, tit, im, id, tip));
		}
		c.close();
		
		menuLista=bdp1.getList();
		
		adapter1 = new MenuPrincipalArrayAdapter(getApplicationContext(), R.layout.firstscreen, menuLista,tf,-1);
        lvf.setAdapter(adapter1);
        
        myDb.close();
	 }
}
