/*
 * Runs a one-screen photo editor: a strip of asset thumbnails either adds image stickers or sets
 * the background, a text button adds movable text views, and a save button flattens the composed
 * layout into a JPEG. onCreate loads the asset name lists, wires every listener and adds a first
 * sticker from PAS_Utills.bitmap. The static isAlpha flag is shared by the strip's click handler
 * and FlowerCrownAdapter, so it has to be set before the adapter is rebuilt. Gallery picks return
 * through onActivityResult, either straight to the background or through the crop screen and back
 * as a new sticker. Saving runs saveImage in LoadSaveTask.onPreExecute, and onPostExecute then
 * requests a media scan and opens the share screen when the write succeeded.
 */
package com.renvano.beachphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.renvano.sticker.PAS_BubbleTextView;
import com.renvano.sticker.PAS_StickerView;
import com.renvano.textsticker.PAS_ClipArt;
import com.renvano.textsticker.PAS_TextArt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class PAS_EditorActivity extends Activity {
	
	
	public static Uri mImageSavedUri;
	
	// True means the strip lists alphabetList and a tap adds a sticker. False means it lists
	// backgroundList and a tap sets the background. The adapter reads it on every getCount,
	// getItem and getView call.
	public static boolean isAlpha = true;
	
	// Color ints offered in the text dialog. A tap on the color grid reads this array by the
	// tapped position, and the grid's adapter is built from the same array, so the two stay the
	// same length.
	final int []dialogColors = {-14521120, -1092784, -1294214, -5552196, -12627531,
			-14575885, -10011977, -14273992, -8825528, -16611119, -16742021, -16757440,
			-13154481, -10453621, -16728876, -12434878, -10354454, -11922292, -6381922,
			-8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977,
			-8708190, -16725933, -16540699, -720809, -769226, -16742021, -2818048,
			-16752540, -14606047, -16728155};	
	// Sticker currently showing its edit handles. setCurrentEdit sets it each time a sticker is
	// added, so it is non-null once onCreate has added the first sticker.
	private PAS_StickerView mCurrentView; 
	private  PAS_BubbleTextView mCurrentEditTextView;
	
	Typeface tf;
	TextView tex;
	// Trimmed bitmap from the most recent save.
	public static Bitmap selectedImg = null;
	DisplayImageOptions optsFull, optsThumb;
	String Quote;
	ArrayList<PAS_FrameCrown> alphabetList = new ArrayList<PAS_FrameCrown>(); 	
	ArrayList<PAS_FrameCrown> backgroundList = new ArrayList<PAS_FrameCrown>(); 	
	ImageView btnGallery, btnSave,  btnBack, btnClear, btnAddText,imgBackground;
	ImageView btnAlpha, btnBackground;
	
	String []backgroundnames;
	String []alphabetnames ;
	int pos = 0;
	
	// Last bitmap decoded from an asset on a strip tap.
	public static Bitmap bmp;
	
	Uri selectedImage;
	FlowerCrownAdapter adapter;
	PAS_HorizontalListView horiAlphabates;
	boolean check;
	private ImageLoader imageLoader;
	
	// rlMain is the whole canvas, background included, and is what saveImage captures. rlViews
	// holds only the stickers and text views.
	public static RelativeLayout rlMain, rlViews;

	String applicationName;
	File file;
	String path;
	// Stickers added so far. A sticker's delete handle removes it from this list and from rlViews.
	public static ArrayList<View> mViews;	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.pas_activity_editor);	
		applicationName = getResources().getString(R.string.app_name);
		// Uses applicationName, so it has to run after the previous line.
		createFolders();
		// The singleton has to be configured before getInstance is used and before getView calls
		// displayImage.
		initImageLoader();
		imageLoader=ImageLoader.getInstance();
		mViews = new ArrayList<View>();
		rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		rlViews = (RelativeLayout) findViewById(R.id.rlViews);		
		imgBackground = (ImageView) findViewById(R.id.imgBackground);
		
		alphabetList.clear();
		 alphabetnames = getNames("Alphabates");
		 for(String name : alphabetnames){			
			 alphabetList.add(new PAS_FrameCrown("assets://" + name, true));
		 }	
		backgroundList.clear();
		
		 backgroundnames = getNames("Background");
		 for(String name : backgroundnames){
			 backgroundList.add(new PAS_FrameCrown("assets://" + name, true));
		 }
		horiAlphabates = (PAS_HorizontalListView) findViewById(R.id.horiAphabates);		
		btnAddText = (ImageView) findViewById(R.id.btnAddText);
		btnAlpha = (ImageView) findViewById(R.id.btnAlpha);
		btnBackground = (ImageView) findViewById(R.id.btnBackground);
		btnClear = (ImageView) findViewById(R.id.btnClear);
		btnSave = (ImageView) findViewById(R.id.btnSave);
		btnGallery = (ImageView) findViewById(R.id.btnGallery);
		btnBack = (ImageView) findViewById(R.id.btnBack);

		adapter = new FlowerCrownAdapter(PAS_EditorActivity.this);
		horiAlphabates.setAdapter(adapter);
		horiAlphabates.setVisibility(View.VISIBLE);		
		// The first sticker is whatever bitmap the previous screen left in PAS_Utills.bitmap, and
		// it becomes the current edit.
		addStickerItem(PAS_Utills.bitmap);
		
		btnAlpha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAlpha = true;
				// A new adapter is set after isAlpha flips, so that getCount switches to the other
				// list.
				adapter = new FlowerCrownAdapter(PAS_EditorActivity.this);
				horiAlphabates.setAdapter(adapter);
				horiAlphabates.setVisibility(View.VISIBLE);
			}	
		});						
		  
		btnBackground.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				isAlpha = false;
				adapter = new FlowerCrownAdapter(PAS_EditorActivity.this);
				horiAlphabates.setAdapter(adapter);			
			}
		});

		horiAlphabates.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public   void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				if (isAlpha) {
					PAS_FrameCrown data = alphabetList.get(position);
					File file = new File(data.FramePath);							
					String fileName = file.getName();	
					pos = position;
					try {
						 bmp = getBitmapFromAsset("Alphabates",fileName);
					} catch (Exception e) {
						
					}
					addStickerItem(bmp);
				}else {
					// Position 0 of the background strip opens the gallery instead of loading an
					// asset. The adapter draws the gallery icon at that position, so backgroundList
					// entry 0 is never used as a background.
					if (position == 0) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, GALLERY_BG_CODE);

					}else {
						PAS_FrameCrown data = backgroundList.get(position);
						File file = new File(data.FramePath);							
						String fileName = file.getName();	
						pos = position;
						try {
							 bmp = getBitmapFromAsset("Background",fileName);
						} catch (Exception e) {
						}		
						imgBackground.setImageBitmap(bmp);
					}
				}								
			}
		});		
		
		btnClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removes every sticker and text view from the canvas. The background image is
				// kept.
				rlViews.removeAllViews();
			}
		});
		
		// Tapping the bare canvas takes the current sticker and every text view out of edit mode.
		rlMain.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				 if (mCurrentView != null) {
					  mCurrentView.setInEdit(false);     
				     }  
				DisableAll();
			}
		});
		
		
		btnAddText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				AddTextArtView();  			
			}

		});	
		
		btnSave.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Edit handles are turned off before the capture so they don't appear in the saved
				// picture.
				if (mCurrentView != null) {
					  mCurrentView.setInEdit(false);
				     }  	
				DisableAll();
				new LoadSaveTask().execute();  
			}
		});	

		btnGallery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, GALLERY_CODE);
			}
		});
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		setLayout();
	}	
		

	// Prefixes each asset name with its folder so the path is relative to the asset root: folder
	// "Background" with "b1.jpg" gives "Background/b1.jpg".
	private String[] getNames(String folder) {
		String []names = null;
		AssetManager am = getAssets();
		try {
			names = am.list(folder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for(int i = 0; i < names.length; i++) {
			names[i] = folder + "/" + names[i];
		}
		
		return names;
	}
	
	private void initImageLoader() {
		// Used for strip items flagged available and loaded unscaled. ARGB_4444 takes two bytes
		// per pixel instead of the four of ARGB_8888.
		optsFull = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.NONE)
		.showImageOnLoading(0)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		
		// The default options: images are scaled exactly to the target view size.
		optsThumb = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		
		// WeakMemoryCache lets the garbage collector reclaim cached thumbnails under memory
		// pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(optsThumb)
		.memoryCache(new WeakMemoryCache())
		.build();	
		
		ImageLoader.getInstance().init(config);
	}																																																																													

	// Takes the folder and the bare file name and rejoins them. An open failure propagates to the
	// caller as IOException, and decodeStream returns null for data it can't decode.
	private Bitmap getBitmapFromAsset(String folder, String strName) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream istr = assetManager.open(folder + "/" + strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}
 
	// Wraps the bitmap in a new sticker that fills rlViews, records it in mViews and makes it the
	// only one in edit mode. Its delete handle undoes the first two steps.
	private void addStickerItem(Bitmap bitmap) {
	    final PAS_StickerView sticker = new PAS_StickerView(this); 
	    
	    sticker.setImageBitmap(bitmap);
	    sticker.setOperationListener(new PAS_StickerView.OperationListener() {
	        @Override
	        public void onDeleteClick() {
	            mViews.remove(sticker);
	            rlViews.removeView(sticker);
	        }
	 
	        @Override
	        public void onEdit(PAS_StickerView stickerView) {
	            if (mCurrentEditTextView != null) {
	                mCurrentEditTextView.setInEdit(false);
	            }
	            // mCurrentView is non-null here, because adding this sticker already made it
	            // current through setCurrentEdit.
	            mCurrentView.setInEdit(false);
	            mCurrentView = stickerView;
	            mCurrentView.setInEdit(true);
	        }
	        
	        @Override
	        public void onTop(PAS_StickerView stickerView) {
	        }
	    });  
	    
	    rlViews.addView(sticker, new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	    mViews.add(sticker); 
	    setCurrentEdit(sticker);
	}
	// Clears edit mode on the previous sticker and text view first, so only one item shows handles
	// at a time.
	private void setCurrentEdit(PAS_StickerView StickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
        	mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = StickerView;
        mCurrentView.setInEdit(true);            
	}
	
	private int selectedView;
	private int counter; 
	// Each text view gets the next counter value as its id, so the first is 1 and the second 2.
	// DisableAll later finds them by that id.
	private void AddTextArtView() {
		DisableAll();	
		counter++;
		
		quotetext = new PAS_TextArt(this);
		quotetext.setId(counter);	
		quotetext.setText("Double Tap to Edit");
		rlViews.addView(quotetext);
		quotetext.setLocation();

		selectedView = counter;
		quoteselectview = quotetext;		
		final PAS_TextArt txtBg = quotetext;		
		// A tap raises the text view above the other children of rlViews and makes it the selected
		// text view.
		txtBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtBg.bringToFront();
				check = true;
				
				DisableAll();				
				selectedView = txtBg.getId();
				quoteselectview = txtBg;				
			}
		});		

		quotetext.setOnCloseListner(new PAS_TextArt.OnCloseListener() {
			@Override
			public void close() {	
			}
		});

			
	}

	// Walks every child of rlViews and turns off editing on clip-art and text views. The keyboard
	// is hidden once for each text view found.
	public void DisableAll() {
		for (int i = 0; i < rlViews.getChildCount(); i++) {
			if (rlViews.getChildAt(i) instanceof PAS_ClipArt) {
				PAS_ClipArt clipArt = (PAS_ClipArt) findViewById(rlViews.getChildAt(i).getId());
				clipArt.disableAll();
			}else if (rlViews.getChildAt(i) instanceof PAS_TextArt) {
				PAS_TextArt textArt = (PAS_TextArt) findViewById(rlViews.getChildAt(i).getId());
				textArt.disableAll();				
				hideKeyboard(PAS_EditorActivity.this);
			}
		}
	}

	// getCurrentFocus returns null when no view has focus. The resulting exception is swallowed,
	// so in that case nothing happens.
	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	ArrayList<String> fontitems = null;

	// Ten preview labels, one per font cell. A tap on cell n loads PAS_Utills.fontFromAsset[n], so
	// that array needs at least ten entries.
	private void addFontItems() {		
		fontitems = new ArrayList<String>();
		fontitems.add("Abc");
		fontitems.add("Abc");
		fontitems.add("Abc");
		fontitems.add("Abc");
		fontitems.add("Abc");
		fontitems.add("Abc");
		fontitems.add("Abc");
		fontitems.add("Abc");
		fontitems.add("Abc");
		fontitems.add("Abc");
		
	}
	
	
	public PAS_TextArt quotetext;
	PAS_TextArt quoteselectview = null;
	int textcolor = Color.parseColor("#ffffff");

	PAS_BgColorListAdapter coloradapter_bg;

	// Each color or font choice is applied at once to both the dialog's EditText and quotetext,
	// the most recently added text view, not the one last tapped.
	public void showEditTextDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.pas_new_popup_text);

		addFontItems();
		final EditText edt = (EditText) dialog.findViewById(R.id.edit1);
		ImageView btndone = (ImageView) dialog.findViewById(R.id.btn_done);
		ImageView btncolor = (ImageView) dialog.findViewById(R.id.btnColor);
		ImageView btnfontstyle = (ImageView) dialog.findViewById(R.id.btnFontStyle);
		final GridView gvColor = (GridView) dialog.findViewById(R.id.gvColor);
		final GridView gvFont = (GridView) dialog.findViewById(R.id.gvFont);		
		dialog.show();
		

		btndone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edt.getText().toString();
				// Empty input shows a toast and leaves the text unchanged. The dialog is dismissed
				// in both cases.
				if (text.equalsIgnoreCase("")) {
					Toast.makeText(PAS_EditorActivity.this,
							"Please Wtite Text!", Toast.LENGTH_LONG).show();
				} 
				else {					
					quotetext.setText(text);				
				}
				dialog.dismiss();	
			}
		});
		
		btncolor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				coloradapter_bg = new PAS_BgColorListAdapter(getApplicationContext(), dialogColors, 1);
				gvColor.setAdapter(coloradapter_bg);
				gvColor.setVisibility(View.VISIBLE);
			}
		});

		btnfontstyle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PAS_FontStyleAdapter fontadapter = new PAS_FontStyleAdapter(getApplicationContext(), fontitems);
				gvFont.setAdapter(fontadapter);
				gvColor.setVisibility(View.GONE);
				gvFont.setVisibility(View.VISIBLE);
			}
		});

		gvColor.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
				int textcolor = dialogColors[index];
				edt.setHintTextColor(textcolor);
				edt.setTextColor(textcolor);
				quotetext.setColorText(textcolor);
				gvColor.setVisibility(View.GONE);
			}
		});
		
		gvFont.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int index,	long id) {
				Typeface custom_font = Typeface.createFromAsset(getAssets(),
						PAS_Utills.fontFromAsset[index]);
				edt.setTypeface(custom_font);
				quotetext.setTypeface(custom_font);
				gvFont.setVisibility(View.GONE);
			}
		});
	}	
	
	// Builds a path such as "<external storage>/<app name>/Image_<millis>.jpg", captures rlMain,
	// trims transparent edges, writes a JPEG at quality 80 and registers the file with the media
	// scanner.
	private boolean saveImage() { 
		path = Environment.getExternalStorageDirectory() + "/"
				+ applicationName + "/Image_"
				+ System.currentTimeMillis() + ".jpg";
		  
		file = new File(path);
		if (file.exists())
			file.delete();
		try {
			// Queues a redraw, then turns on the drawing cache so buildDrawingCache can render the
			// current view tree.
			rlMain.postInvalidate();
			rlMain.setDrawingCacheEnabled(true);
			rlMain.buildDrawingCache();
			// The cache is read into a bitmap before it is disabled and destroyed, which is why
			// those two calls come after.
			Bitmap bitmap = Bitmap.createBitmap(rlMain
					.getDrawingCache());
			rlMain.setDrawingCacheEnabled(false);			
			rlMain.destroyDrawingCache();
			selectedImg = bitmap;		 
			mImageSavedUri = Uri.parse("file://" + file.getPath());
			// Trimming happens before compression because JPEG has no alpha channel, so
			// transparent margins could not be told apart afterwards.
			selectedImg = TrimBitmap(selectedImg);
			FileOutputStream out = new FileOutputStream(file);
			selectedImg
					.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			MediaScannerConnection.scanFile(this,new String[] { file.getAbsolutePath() },
					new String[] { "image/jpg" }, null);
			refreshGallery(file);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Any exception while capturing or writing ends up here and returns false. The caller
		// then opens no share screen.
		return false;
	}

	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	// Crops the bitmap to the bounds of its non-transparent pixels.
	public static Bitmap TrimBitmap(Bitmap bmp) {
		int imgHeight = bmp.getHeight();
		int imgWidth = bmp.getWidth();
		// Each scan stops at the first line holding a pixel other than 0. For a 5x4 bitmap whose
		// only such pixels are at (1,1) and (3,2): smallX 1, largeX 3, smallY 1, largeY 2, giving
		// a 3x2 crop from (1,1). A transparent pixel whose color bits aren't 0 still counts as
		// content.
		int smallX = -1;
		for (int i = 0; i < imgWidth && smallX == -1; i++) {
			for (int j = 0; j < imgHeight; j++) {
				if (bmp.getPixel(i, j) != 0) {
					smallX = i;
					break;
				}
			}
		}
		int largeX = -1;
		for (int i = imgWidth - 1; i >= 0 && largeX == -1; i--) {
			for (int j = 0; j < imgHeight; j++) {
				if (bmp.getPixel(i, j) != 0) {
					largeX = i;
					break;
				}
			}
		}
		int smallY = -1;
		for (int i = 0; i < imgHeight && smallY == -1; i++) {
			for (int j = 0; j < imgWidth; j++) {
				if (bmp.getPixel(j, i) != 0) {
					smallY = i;
					break;
				}
			}
		}
		int largeY = -1;
		for (int i = imgHeight - 1; i >= 0 && largeY == -1; i--) {
			for (int j = 0; j < imgWidth; j++) {
				if (bmp.getPixel(j, i) != 0) {
					largeY = i;
					break;
				}
			}
		}

		// If every pixel is 0, all four bounds stay -1, and the crop is refused.
		return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1,
				largeY - smallY + 1);
	}

	// Returns the app's folder under external storage, creating it when missing, or the external
	// storage root if it can't be made.
	private File createFolders() {
		File baseDir;
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		File aviaryFolder = new File(baseDir, applicationName);

		if (aviaryFolder.exists())
			return aviaryFolder;
		if (aviaryFolder.mkdirs())
			return aviaryFolder;

		return Environment.getExternalStorageDirectory();
	}
  
	// Serves the thumbnail strip from whichever list isAlpha selects. Because the flag is read on
	// every call, the adapter is replaced after each flip.
	private class FlowerCrownAdapter extends BaseAdapter {
		 public Activity activity;
		 private LayoutInflater inflater = null;
		 int width,height;
		 
		public FlowerCrownAdapter(Activity a) {
	            activity = a;
	            inflater = LayoutInflater.from(activity);
	            inflater = activity.getLayoutInflater();
	            
	            // Cells are one fifth of the screen width, and 13 px taller than they are wide.
	            width = activity.getResources().getDisplayMetrics().widthPixels/5;
				height = width+13;
	    }
 
		@Override
		public int getCount() {						
			if (isAlpha) {
				return alphabetList.size();
			}else{				
				return backgroundList.size();
			}
		}
		@Override
		public Object getItem(int position) {			
			if (isAlpha) {
				return alphabetList.get(position);
			}else{				
				return backgroundList.get(position);
			}
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public class ViewHolder { 
			ImageView iv;
		}
		/**
		 * Recycled rows keep their ImageView in the tag. Every branch sets an image, so a reused
		 * row never shows the previous item's picture.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
	        ViewHolder holder;
	        if (rowView == null) {
	            holder = new ViewHolder();
	            rowView = inflater.inflate(R.layout.pas_gallery, null);
	            holder.iv = (ImageView) rowView.findViewById(R.id.item_sticker);
	            holder.iv.setScaleType(ScaleType.CENTER_INSIDE);
	            rowView.setTag(holder);
	        } else {
	            holder = (ViewHolder) rowView.getTag();
	        }			
			if (isAlpha) {
				PAS_FrameCrown data = alphabetList.get(position);
				if (data.IsAvailable) {
					imageLoader.displayImage(data.FramePath, holder.iv, optsFull);
				}else{					
					imageLoader.displayImage(data.FramePath, holder.iv, optsThumb);
				}
			}else{	
				if (position == 0) {
					holder.iv.setImageResource(R.drawable.gallery);	
				}else{				
					PAS_FrameCrown data = backgroundList.get(position);
					if (data.IsAvailable) {
						imageLoader.displayImage(data.FramePath, holder.iv, optsFull);
					}else{					
						imageLoader.displayImage(data.FramePath, holder.iv, optsThumb);
					}
				}
			}
			return rowView;
		}
	}	

	Uri selectedImageUri;
	// Request codes: 202 for a sticker photo from the gallery, 303 for a background photo. 100 is
	// used below for the crop screen.
	public int GALLERY_CODE = 202,GALLERY_BG_CODE=303;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {
			// The picked URI and isFromGallery are put in PAS_Utills before the crop screen is
			// started.
			selectedImageUri = data.getData(); 
			PAS_Utills.selectedImageUri = selectedImageUri;
			Intent targetIntent = new Intent(PAS_EditorActivity.this, PAS_CropImageActivity.class);
				PAS_Utills.isFromGallery = true;
				// Request 100 comes back here. That branch adds a sticker on RESULT_OK, reading
				// whatever PAS_Utills.bitmap holds at that point.
				startActivityForResult(targetIntent, 100);
		}
		if (requestCode == GALLERY_BG_CODE && resultCode == RESULT_OK) {
			selectedImageUri = data.getData();
			PAS_Utills.selectedImageUri = selectedImageUri;
			// A background pick is shown as it is, with no crop step.
			imgBackground.setImageURI(selectedImageUri);
		}	
		
		// This runs for request 100 only when the user confirmed the crop.
		if (requestCode ==100 && resultCode == RESULT_OK) {
			addStickerItem(PAS_Utills.bitmap);
		}
	}

	// doInBackground returns null at once, so the capture and write run on the UI thread in
	// onPreExecute and the follow-up runs in onPostExecute.
	private class LoadSaveTask extends AsyncTask<Void, Void, Bitmap> {
		boolean saved;
		@Override
		protected Bitmap doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// From KitKat on, only the new file is scanned. Before that, a media-mounted broadcast
			// for the whole external storage root is sent instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(file);
				mediaScanIntent.setData(contentUri);
				PAS_EditorActivity.this.sendBroadcast(mediaScanIntent);
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			// The share screen is opened only when the picture was written.
			if (saved) { 

				Intent it = new Intent(getApplicationContext(),
						PAS_ShareImageActivity.class);
				it.putExtra("ImagePath", file.getAbsolutePath());
				PAS_EditorActivity.this.startActivity(it);
				// The editor closes once the share screen starts, so going back does not return to
				// it.
				finish();
			}
			Toast.makeText(
					getApplicationContext(),
					saved ? "Image Saved in " + applicationName + " Folder in sd card" : "Image not saved",
					Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute() {
			// saveImage reads the live view's drawing cache, so it runs here on the UI thread. The
			// path and file fields it assigns are seen by onPostExecute.
			saved = saveImage();
		}
	}
	
	// Scales a 65 px button, sized for a 1080x1920 screen, to this screen. On 720x1280,
	// 720*65/1080 = 43 and 1280*65/1920 = 43. Multiplying before dividing keeps the integer result
	// from rounding to zero.
	void setLayout() {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width * 65 / 1080, height * 65 / 1920);
		params.gravity = Gravity.CENTER;
		btnBack.setLayoutParams(params);
		btnSave.setLayoutParams(params);
		
	}
}
