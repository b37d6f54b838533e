/*
 * Lets the user trace a freehand outline with PAS_DrawerView over the image in
 * PAS_Utills.erase_bmp_view, then cut it out. When the static isCropped flag is true, the crop
 * button snapshots imag_layout and masks it with the drawer's closedPath into PAS_Utills.bitmap;
 * otherwise the uncut image is passed through. Afterwards the screen either returns RESULT_OK,
 * when PAS_Utills.isFromGallery is set, or opens PAS_EditorActivity. crop also writes the path's
 * centre and doubled bounds into static fields.
 */
package com.renvano.beachphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvano.view.PAS_DrawerView;
import com.renvano.view.PAS_GetRectPointListener;

import java.util.ArrayList;

public class PAS_FreeCropActivity_NEW extends Activity implements PAS_GetRectPointListener{

   /* for Draw Lines */
    public static int w;
    /**
     * crop sets x and y to the centre of the path's bounds. It sets w and h to left+right and
     * top+bottom, which equal twice that centre. Example: left 100 and right 300 give x=200 and
     * w=400.
     */
    public static int h;
    public static float x;
    public static float y;
    public static Bitmap orignal_btm;
    /**
     * Static, so the value outlives this activity instance. Both Clear and Crop reset it to false.
     */
    public static boolean isCropped = false;
    public static RelativeLayout imag_layout;
    /**
     * Defaults of 215x296 are restored by onGetPoints whenever it receives a zero size.
     */
    private static int finalHeight = 296, finalWidth = 215, pointX, pointY;
    public static Bitmap original,btmAsync;
    boolean frameflag=true;
    LinearLayout header;
    ImageView btnBack, mImg;
    TextView headertext;
    ImageView btn_clear;
    ImageView img_setbackImg;
    ImageView imgCrop,lay_drowpath;
    RelativeLayout lout_template;
    int screenWidth, screenHeight;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    private String tempValue;
    RelativeLayout screen,lay_hide;
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    String number,cropString="null";
    PAS_DrawerView myDrawView;
    String[] mTestArray;
    private View[] layArr = new View[1];
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pas_freecrop_activity);
        header=(LinearLayout)findViewById(R.id.header);
        btnBack= (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new Back());
        imgCrop = (ImageView) findViewById(R.id.img_crop);
        imgCrop.setOnClickListener(new Crop());
        myDrawView = (PAS_DrawerView) findViewById(R.id.draw);
        // Hidden until onDrawPath makes it visible.
        myDrawView.setVisibility(View.GONE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        mImg = (ImageView) findViewById(R.id.cp_img);
        // Shows the bitmap PAS_CropImageActivity stored in erase_bmp_view before starting this
        // screen.
        mImg.setImageBitmap(PAS_Utills.erase_bmp_view);
        // init must run before btn_clear.setOnClickListener below, because init is where btn_clear
        // is looked up.
        init();
        headertext = (TextView) findViewById(R.id.headertext);
        lay_drowpath = (ImageView) findViewById(R.id.lay_drowpath);
             /* Buttons */
        lay_drowpath = (ImageView) findViewById(R.id.lay_drowpath);
        // Holds the same view as lay_drowpath.
        layArr[0] = this
                .findViewById(R.id.lay_drowpath);
        lay_drowpath.setOnClickListener(new Lay_Drowpath());
        btn_clear.setOnClickListener(new Clear());
        setSelected(R.id.lay_drowpath);
        setLayout();
    }


    private void init() {
        this.editor = getSharedPreferences("MY_PREFS_NAME",
                MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // On first run, tempValue is seeded with "1". commit writes it synchronously, so the read
        // that follows sees it.
        if (prefs.getString("tempValue", null) != null) {
            tempValue = prefs.getString("tempValue", "No name defined");
        } else {
            editor.putString("tempValue", "1");
            editor.commit();
            tempValue = prefs.getString("tempValue", "No name defined");
        }
        btn_clear=(ImageView)findViewById(R.id.btn_clear);
        lout_template = (RelativeLayout) findViewById(R.id.lout_template);
        imag_layout = (RelativeLayout) findViewById(R.id.imag_layout);
        img_setbackImg = (ImageView) findViewById(R.id.img_setbackImg);
        screen = (RelativeLayout) findViewById(R.id.screen);
        lay_hide=(RelativeLayout)findViewById(R.id.lay_hide);
        // Queued with post so the snapshot runs later on the UI thread, after onCreate returns and
        // lay_hide has been laid out.
        myDrawView.post(new DrawView());
    }

    class DrawView implements Runnable
    {
        @Override
        public void run()
        {
           lay_hide.setDrawingCacheEnabled(true);
           // createBitmap copies the cache, so the snapshot stays valid once the cache is
           // disabled.
           orignal_btm = Bitmap.createBitmap(lay_hide.getDrawingCache());
           lay_hide.setDrawingCacheEnabled(false);
        }
    }

    public void setSelected(int resId) {

        int i = 0;
        while (i < this.layArr.length) {
            this.layArr[i].getId();
            i++;


        }
    }


    /**
     * Drops any earlier cut result and template views, then shows the drawer. The drawer's stored
     * points and paths are reset only when its ln flag is true.
     */
    public void onDrawPath() {
        btmAsync=null;
        lout_template.removeAllViews();
        frameflag = true;
        cropString = "path";
        myDrawView.setVisibility(View.VISIBLE);
        if(myDrawView.ln!= false ) {
            myDrawView.pre_arX.clear();
         myDrawView.pre_arY.clear();
            myDrawView.pre_path.reset();
            myDrawView.path.reset();
            myDrawView.setFlag(this);
            myDrawView.invalidate();}
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;
    }



    @Override
    public void onGetPoints(int width, int height, float x, float y) {
        // A zero width or height falls back to the 215x296 defaults. The point is rounded to whole
        // pixels, so 10.5 becomes 11.
        if (width == 0) finalWidth = 215;
        else
            finalWidth = width;
        if (height == 0) finalHeight = 296;
        else finalHeight = height;

        pointX = Math.round(x);
        pointY = Math.round(y);

    }

    /**
     * Paints the path, filled and blurred, into a transparent bitmap the size of the source, then
     * draws the source through it. Pixels outside the path end up transparent, and the edge fades
     * over the 30 px blur radius.
     */
    Bitmap crop(Bitmap bitmap, Path drawPath) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(drawPath, paint);
        RectF bounds=new RectF();
        PointF p=new PointF();
        // With exact set to false, the bounds may include curve control points, not just the drawn
        // outline.
        drawPath.computeBounds(bounds,false);
        p.x=(bounds.left+bounds.right)/2;
        p.y=(bounds.top+bounds.bottom)/2;
        x=p.x;
        y=p.y;
        w=(int) (bounds.left+bounds.right);
        h=(int) (bounds.top+bounds.bottom);
        // SRC_IN keeps source pixels only where the path mask already has alpha. It must be set
        // after the path is drawn; set earlier, the path would land on an empty destination and
        // nothing would remain.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;

    }

    /**
     * Uses the system display density and truncates. Example: density 2.0 turns 30 dp into 60 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * (Resources.getSystem().getDisplayMetrics().density));
    }



    class Back implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; bitmapArray is cleared afterwards.
        super.onBackPressed();
       bitmapArray.clear();
        finish();
    }


    class Clear implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            isCropped=false;
                onDrawPath();
        }
    }


    class Lay_Drowpath implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            btn_clear.setVisibility(View.VISIBLE);
            setSelected(R.id.lay_drowpath);
                onDrawPath();
        }
    }

    class Crop implements View.OnClickListener {

        @Override
        public void onClick(View v) {
                if(isCropped) {
                    // Enabling the cache lets getDrawingCache build a snapshot of the traced
                    // image.
                    imag_layout.setDrawingCacheEnabled(true);
                    // With no drawing cache there is nothing to cut, so the screen stays open.
                    if (imag_layout.getDrawingCache() == null) {
                        Toast.makeText(getApplicationContext(), "Please Cut image 1st", Toast.LENGTH_LONG).show();
                        imag_layout.setDrawingCacheEnabled(false);
                        return;
                    } else {
                        // The cache is copied so it can be disabled straight afterwards. The
                        // drawer's closedPath supplies the cut outline.
                        btmAsync = crop(Bitmap.createBitmap(imag_layout.getDrawingCache()),
                                myDrawView.closedPath);
                    }
                    imag_layout.setDrawingCacheEnabled(false);
                    myDrawView.setVisibility(View.GONE);
                    PAS_Utills.bitmap=btmAsync;
                }else{
                    // Without a cut, the image from the previous screen passes through unchanged.
                    PAS_Utills.bitmap=PAS_Utills.erase_bmp_view;
                }
                // From the gallery, the result goes back to the caller; otherwise the editor is
                // opened. isCropped is cleared on both paths so the next entry starts fresh.
                if(PAS_Utills.isFromGallery) {
                    isCropped=false;
                    setResult(RESULT_OK);
                    finish();
                }else {
                    isCropped=false;
                    Intent image_ob = new Intent(PAS_FreeCropActivity_NEW.this, PAS_EditorActivity.class);
                    startActivity(image_ob);
                    finish();
                }
        }
    }

    /**
     * Both buttons are 65/1080 of the screen width by 65/1920 of its height, so a 1080x1920 screen
     * gives 65x65 px.
     */
    void setLayout() {

        LinearLayout.LayoutParams layoutParamsbtnHome = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 65 / 1080, getResources().getDisplayMetrics().heightPixels * 65 / 1920);
        layoutParamsbtnHome.gravity = Gravity.CENTER;
        btnBack.setLayoutParams(layoutParamsbtnHome);

        LinearLayout.LayoutParams layoutParamsbtnCrop = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 65 / 1080, getResources().getDisplayMetrics().heightPixels * 65 / 1920);
        layoutParamsbtnCrop.gravity = Gravity.CENTER;
        imgCrop.setLayoutParams(layoutParamsbtnCrop);

    }

}
