/*
 * Builds a bridge screen that puts a themed header bar above the inherited web view, sized from
 * the display minus the status bar height passed in the intent. setupViews reads the native-layout
 * flag and measures the window, then onBeforeAddWebView appends the header to rootLayout so it
 * comes before the web view. onViewsReady either shows the content with a progress dialog or first
 * shows a join prompt. List and close taps go to listener objects that call back into this
 * activity, which opens the list screen or blanks the web view and finishes.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.igaworks.adpopcorn.cores.SdkConfig;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bridge activity that shows the web view below a header bar with list, logo and close buttons.
 */
public class ApBridgeActivity extends ApAbstractBridgeActivity {

	/**
	 * Display size in pixels, set by prepareWindow; screenHeight already has the status bar height
	 * taken off.
	 */
	private int screenWidth;
	private int screenHeight;
	private LinearLayout container;

    /**
     * Logo URL from the intent's "logo" extra; null selects the styled or bundled logo, and an
     * empty string leaves the logo blank.
     */
    private String logoUrl;
    private boolean inlineMode;
	private boolean useNativeLayout;

    /**
     * Header button that opens the list page; it is added to the header only when
     * listButtonEnabled is set.
     */
    ImageView listButton;

    /**
     * Reads intent extras and builds a bar 80 dp high and as wide as the screen, with the list
     * button on the left, the logo centered and the close button on the right, then appends it to
     * rootLayout. Sizes scale by the density ratio, e.g. a ratio of 2.0 gives a 160 px bar, 112 px
     * buttons and 52 px side margins.
     */
    private void addHeaderBar()
	{

		AssetManager assets =  getResources().getAssets();
		
		double denRatio = DisplayUtils.getDensityRatio(context);

        inlineMode = intent.getBooleanExtra("isInlineMode", false);
        logoUrl = intent.getStringExtra("logo");
		
		int sWidth = screenWidth;
		int sHeight = screenHeight;
		
		int barHeight = (int)(80  * denRatio);	
		

		if(sWidth > sHeight)
			sWidth = screenWidth;
		else
			sHeight = screenHeight;



		// Default green header color; a non-default theme color replaces it as "#" plus its hex
		// digits, so an opaque value such as 0xff336699 becomes "#ff336699".
		String backgroundHex = "#ff7bb833";

		if(AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME){
			backgroundHex = "#"+Integer.toHexString(AdPOPcornStyler.themeStyle.themeColor);
		}

		container = new LinearLayout(context);
		LayoutParams containerParams = new LayoutParams(sWidth, barHeight);
		container.setLayoutParams(containerParams);

		RelativeLayout headerLayout = new RelativeLayout(context);

        // A custom theme color takes precedence; the styler's background image is used only with
        // the default theme and a non-zero resource id.
        if(AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME){
            headerLayout.setBackgroundColor(Color.parseColor(backgroundHex));
        }else{
            if (AdPOPcornStyler.eventView.BackgroundImage != 0)
            {
                headerLayout.setBackgroundResource(AdPOPcornStyler.eventView.BackgroundImage);
            }
            else
            {
                headerLayout.setBackgroundColor(Color.parseColor(backgroundHex));
            }

        }

		LayoutParams headerParams = new LayoutParams(sWidth, barHeight);
		headerLayout.setLayoutParams(headerParams);
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);

		listButton = new ImageView(context);

        // Styled resource ids of zero mean "not set", so the bundled asset icon is decoded
        // instead.
        if(!inlineMode){
            Bitmap listButtonIcon = null;
            if (AdPOPcornStyler.eventView.ListButtonImage != 0)
            {
                listButton.setBackgroundResource(AdPOPcornStyler.eventView.ListButtonImage);

            }
            else
            {
                try{
                    InputStream is = assets.open("igaworks/res/ic_list.png");
                    listButtonIcon = BitmapFactory.decodeStream(is);

                    if (is != null) is.close();
                }catch (IOException e) {
                }
            }

            if (listButtonIcon != null)
            {
                // Marking the bitmap as high density makes Android scale it as an hdpi image when
                // it is drawn.
                listButtonIcon.setDensity(DisplayMetrics.DENSITY_HIGH);
                listButton.setImageBitmap(listButtonIcon);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(56  * denRatio),(int)(56  * denRatio));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.leftMargin = (int) (26 * denRatio);

            listButton.setLayoutParams(layoutParams);
            listButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

            listButton.setOnClickListener(new OfferWallOpenClickListener(this));
        }else{
            // In inline mode the button gets no layout params or click handler and is only hidden.
            listButton.setVisibility(View.INVISIBLE);
        }


		ImageView logoView = new ImageView(context);
        // The logo view is always added to the header, but it gets content and centering params
        // only when logo images are enabled.
        if (AdPOPcornStyler.eventView.EnableLogoImage == AdPOPcornStyler.eventView.ENABLE_LOGO_IMAGE) {
            if(logoUrl == null){
                Bitmap logoIcon = null;
                if (AdPOPcornStyler.eventView.LogoImage != 0) {
                    logoView.setBackgroundResource(AdPOPcornStyler.eventView.LogoImage);
                } else {
                    try {
                        InputStream is = assets.open("igaworks/res/logo_adpopcorn.png");
                        logoIcon = BitmapFactory.decodeStream(is);

                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                }

                if (logoIcon != null)
                    logoView.setImageBitmap(logoIcon);
            }else{
                // An empty URL leaves the logo blank; a non-empty one is handed to ImageLoader to
                // fill the view.
                if(logoUrl.length() > 0)
                    ImageLoader.show(logoUrl, logoView);
            }

            logoView.setScaleType(ImageView.ScaleType.FIT_XY);

            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
            logoView.setLayoutParams(logoParams);
        }

		ImageView closeButton = new ImageView(context);

		Bitmap closeButtonIcon = null;
		if (AdPOPcornStyler.eventView.CloseButtonImage != 0)
		{
			closeButton.setBackgroundResource(AdPOPcornStyler.eventView.CloseButtonImage);

		}
		else
		{
			try{
				InputStream is = assets.open("igaworks/res/ic_close.png");
				closeButtonIcon = BitmapFactory.decodeStream(is);

				if (is != null) is.close();
			}catch (IOException e) {
			}
		}

		if (closeButtonIcon != null)
        {
            closeButtonIcon.setDensity(DisplayMetrics.DENSITY_HIGH);
            closeButton.setImageBitmap(closeButtonIcon);
        }

		
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams((int)(56  * denRatio),(int)(56  * denRatio));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		closeButtonParams.rightMargin = (int)(26 * denRatio);
		
		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		closeButton.setOnClickListener(new BridgeCloseClickListener(this));

        // Children are placed by their RelativeLayout rules, so the order of addView only sets
        // drawing order.
        if(listButtonEnabled)
		    headerLayout.addView(listButton);

		headerLayout.addView(logoView);
		headerLayout.addView(closeButton);
		container.addView(headerLayout);

		// This runs from onBeforeAddWebView, so the header lands in rootLayout ahead of the web
		// view.
		rootLayout.addView(container);

	}
	
	
	/**
	 * Makes the window background transparent, reads the status bar height from the intent and
	 * stores the display size minus that height. A height of 0 means there is no status bar, so
	 * the window goes fullscreen; e.g. a 1080x1920 display with a 63 px status bar gives
	 * screenHeight 1857.
	 */
	private void prepareWindow(){
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		statusBarHeight = intent.getIntExtra("adpopcorn_statusbar_h", 0);

		if(statusBarHeight == 0){
			//status bar 없는 경우 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		screenHeight = screenHeight - statusBarHeight ;
	}

	@Override
	protected void setupViews() {
		// The native-layout flag is read here so createWebViewParams can use it later.
		useNativeLayout = SdkConfig.getInstance(context).isNativeLayout(this);
		// Screen width and height must be set here before createRootParams and addHeaderBar
		// read them.
		prepareWindow();
	}
	@Override
	protected void onBeforeAddWebView() {
		addHeaderBar();		
	}
	@Override
	protected void onAfterAddWebView() {
        //nothing to do.
	}

	/**
	 * The web view first gets a listener that consumes touches. In popicon mode, when a browser is
	 * being opened or the bridge has resumed, it is swapped for one that passes touches through,
	 * and the root layout is shown at once with a progress dialog. Otherwise a join prompt built
	 * from title and subtitle is shown, and setContentView is not called here.
	 */
	@Override
	protected void onViewsReady(){
		boolean isPopiconMode = intent.getBooleanExtra("isPopiconMode", false);

        webView.setOnTouchListener(new ConsumeTouchListener(this));

		if(isPopiconMode || openBrowser || bridgeResumed){
            logger.log("[ADPOPCORN]", " PopiconMode !, isPopiconMode: " + isPopiconMode + "   isOpenBrowser: " + openBrowser, 3);
            webView.setOnTouchListener(new PassThroughTouchListener(this));
            makeProgressDialog();
            this.setContentView(rootLayout);
		}else{
            logger.log("[ADPOPCORN]", " ListMode !, isPopiconMode: " + isPopiconMode + "   isOpenBrowser: " + openBrowser, 3);
            makeAlertCanYouJoin(title, subtitle);
		}
	}


	@SuppressWarnings("deprecation")
	@Override
	protected ViewGroup.LayoutParams createWebViewParams(){
		LayoutParams webViewParams;
		if(useNativeLayout){
			webViewParams = new LayoutParams(screenWidth, LayoutParams.FILL_PARENT);
		}else{
			webViewParams = new LayoutParams(screenWidth, LayoutParams.FILL_PARENT);
		}

		return webViewParams;
	}

	/**
	 * Always reports the point app as not installed.
	 */
	@Override
	protected boolean isPointAppInstalled() {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected ViewGroup.LayoutParams createRootParams() {
		return new LayoutParams(screenWidth, screenHeight);
	}

	@Override
	protected void onOfferWallClose() {
		if(webView != null)
			webView.loadUrl("about:blank");
		
		finish();
		
	}

    @Override
    protected void openListPage() {
        // Passes the same JSON list URL and status bar height so the list screen can size itself
        // the same way; this activity is not finished.
        Intent listIntent = new Intent(context, ApOfferWallActivity_NT.class)
                .putExtra("adpopcorn_json_list_url", jsonListUrl)
                .putExtra("adpopcorn_statusbar_h", statusBarHeight);

        context.startActivity(listIntent);
    }




    @Override
    public void onCreate(Bundle savedInstanceState){
        // The hooks above read context, so it is assigned before super.onCreate runs.
        context = this;
        super.onCreate(savedInstanceState);
    }

}
