package com.mobile.touch.bac;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThirdScreenActivity extends Activity{
	private int cap, tab, part, tab2 = 0;
	public ArrayList<Integer> tipocolores = new ArrayList <Integer> ();
	ImageView ivtry;
	private String MY_BANNER_UNIT_ID = "";

	private Bitmap mBitmap = null;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	private DynamicZoomControl mZoomControl;
	private LongPressZoomListener mZoomListener;
	private ImageZoomView mZoomView;
	private ListView lv;  //type different pour chaque ligne
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	
	public ArrayList<DbItem> tipo = new ArrayList<DbItem>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdscreen);

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layth);
		
		//Get the intent that started this activity and take off the information
		Bundle extra = getIntent().getExtras(); 
		
		//if not null
		if(extra!=null){
			//get it from the intent
			cap = extra.getInt("Capitulo");
			tab = extra.getInt("Tab");
			part = extra.getInt("Parte");
			tab2 = extra.getInt("Tab2");
		}

		ListViewBdParser bdp = new ListViewBdParser();

		final DataBaseHelper myDbHelper = new DataBaseHelper(this);

		myDbHelper.openDataBase();

		lv = (ListView) findViewById(R.id.lv);

		Cursor c;


		// A tab2 of 0, which is also the value when no extras arrived, selects getDato, and any
		// other value selects getDesc.
		if(tab2 == 0){
			c = myDbHelper.getDato(tab, cap, part); //select de la BD
		}else{
			c = myDbHelper.getDesc(tab, cap, part, tab2); //select de la BD
		}


		// Each row fills tipo and tipocolores at the same index, so a list position maps to the
		// same item and colour. The adapter's menuList comes from bdp and must keep that same
		// order.
		for(int i=0; i < c.getCount(); i++){

			c.moveToPosition(i);

			//get all the attributes from the database
			String im = c.getString(0);
			String tit = c.getString(1);
			String desc = c.getString(2);
			int id = c.getInt(3);
			int tip = c.getInt(4);
			int typo = c.getInt(5);

			bdp.BdParser(tit);

			//add them all to a ArrayList
			tipo.add(new DbItem(desc, tit, im,id,tip));
			tipocolores.add(typo);
		}
		c.close();
		
		List<MenuItem> menuList = bdp.getList();
		ListViewColorAdapter adapter = new ListViewColorAdapter(getApplicationContext(), R.layout.thirdscreen,menuList, tipocolores);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			int idn = 0;
			String tit = "", desc= "", im = "";
			int tipolayout = 0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//new popup custom in order to change the layout
				final Dialog dialog = new Dialog(ThirdScreenActivity.this);

				// The listener fields are overwritten on every click, so they only ever hold the
				// last tapped item.
				tit = tipo.get(position).getTitulo();
				desc = tipo.get(position).getDescripcion();
				im = tipo.get(position).getImagen();
				idn = tipo.get(position).getId();
				tipolayout = tipo.get(position).getTipoLay();
				//set layout acoording to the activities
				if(tipolayout == 1){
					dialog.setContentView(R.layout.popupcustomized);
				}
				if(tipolayout == 2){
					dialog.setContentView(R.layout.popup);
				}	
				if(tipolayout == 3){
					dialog.setContentView(R.layout.popup2);
				}	

				LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.laypop);
				switch(metrics.densityDpi){
				case DisplayMetrics.DENSITY_LOW:
				    break;
				case DisplayMetrics.DENSITY_MEDIUM:
				    break;
				case DisplayMetrics.DENSITY_HIGH:
				    break;
				case DisplayMetrics.DENSITY_XHIGH:
				    break;
				default:
				}
				
				
				Button help = (Button) dialog.findViewById(R.id.help);

				if(tipolayout==1){
					// Layout type 1 has no zoom help, so its help button is hidden.
					help.setVisibility(View.GONE);
				}

				// The database stores a bare name, which becomes a path under assets. For example
				// "foo" becomes "images/foo.png".
				im = "images/"+im+".png";
				final Button ib = (Button)dialog.findViewById(R.id.ib);

				try {
					//open bitmap from the assets/images folder
					mBitmap = BitmapFactory.decodeStream(getApplicationContext().getResources().getAssets().open(im));
				} catch (IOException e) {
					// A missing asset leaves mBitmap as the previous dialog's bitmap, or null.
					e.printStackTrace();
				}
				// The database is reopened because onCreate closes it once setup ends.
				myDbHelper.openDataBase();
				Cursor x = myDbHelper.getFavorito(idn);
				x.moveToFirst();
				// A favourite flag of 1 shows the yellow star, and any other value shows the black
				// one.
				if(x.getInt(0)==1){
					ib.setBackgroundResource(R.drawable.estrellaamarilla25);	
				}else {
					ib.setBackgroundResource(R.drawable.estrellanegra25);
				}
				x.close();

				dialog.setTitle(tit);
				dialog.setCancelable(true);

				TextView tv = (TextView) dialog.findViewById(R.id.tv);
				tv.setText(desc);

			
				//get the class that helps deal with the layout information
				try{
					// A fresh zoom control and listener are built for each dialog. This replaces
					// the fields, so onDestroy only cleans up the most recent ones.
					mZoomControl = new DynamicZoomControl();
					mZoomListener = new LongPressZoomListener(getApplicationContext());
					mZoomListener.setZoomControl(mZoomControl);
					// set listener on the zoom layout that helps
					mZoomView = (ImageZoomView) dialog.findViewById(R.id.zoomview);
					mZoomView.setZoomState(mZoomControl.getZoomState());
					mZoomView.setImage(mBitmap);
					mZoomView.setOnTouchListener(mZoomListener);

					// The aspect quotient must be set before the reset so the zoom state is
					// computed for this image's shape.
					mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
					resetZoomState();
				}catch (Exception e){
					// layouts without a zoom view are left as they are
				}

				help.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//toast de ayuda que da info para hacer zoom
						Toast.makeText(ThirdScreenActivity.this, "Faites un click long pour zoomer sur l'image", Toast.LENGTH_SHORT).show();	
					}
				});

				//button that adds favorites in the android db
				ib.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag is read again on each click rather than cached, so repeated
						// taps toggle between 0 and 1 correctly.
						Cursor x = myDbHelper.getFavorito(idn);
						x.moveToFirst();
						int fav = x.getInt(0);
						x.close();
						if(fav==1){
							myDbHelper.setFavorito(idn, 0);
							ib.setBackgroundResource(R.drawable.estrellanegra25);	
						}else{
							myDbHelper.setFavorito(idn, 1);
							ib.setBackgroundResource(R.drawable.estrellaamarilla25);

						}

					}
				});
				//button to get out of the dialog
				Button button = (Button) dialog.findViewById(R.id.btn);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Dropping the reference lets the next click start from no bitmap, and
						// onDestroy then skips recycle through the caught exception.
						mBitmap = null;
					}
				});
				dialog.show();
			}
		});

		// This close runs before any click. Each click reopens the database, which closes the handle
		// of the click before; the last one stays open.
		myDbHelper.close();
	}


	@Override
	protected void onDestroy(){
		super.onDestroy();

		//kill the layout from the dialog if it is accessed more than once we are mem safe
		try {
			// Any of these references can be null if no dialog was ever opened, and the catch
			// absorbs that.
			mBitmap.recycle();
			mZoomView.setOnTouchListener(null);
			mZoomControl.getZoomState().deleteObservers();
		} catch (Exception e) {
			// No need to destroy anything
		}
	}

	/**
	 * Resets the zoom state of the zoom view
	 */
	private void resetZoomState() {
		// A pan of 0.5 on both axes centres the image, and a zoom of 1 shows it whole.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();
	}

	//not in use
	private Bitmap resize(Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 620;
		int newHeight = 400;

		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// createa a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// we create the new resized bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;
	}


	//helpers to measure distances between two touch points
	private float spacing(MotionEvent event) {
		// This needs at least two pointers, because index 1 must exist in the event.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		// This sets the midpoint between the first two pointers. For example, (0,0) and (4,2) give
		// (2,1).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}



}
