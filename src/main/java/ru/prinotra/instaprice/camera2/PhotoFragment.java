/*
 * Runs the app's main capture screen: a camera preview or a picked photo shown under a swipeable
 * pager of price-tag overlays, with controls to crop, comment, price in one or two currencies,
 * geotag, save and share a screenshot of the composed view. a(Bundle) loads the profile, settings,
 * rate loader and pager factory, and c(Bundle) binds the views, sizes the bars from the screen,
 * starts the location lookup and opens a shared image. j() reopens the camera and rebuilds the
 * pager, and k() stops tracking. A shot goes from camera.takePicture with pictureCallback to
 * onPictureTaken, which shows a rotated, scaled copy and saves a full-size copy on a background
 * thread. The flags capturing, cropping, pickingPhoto and previewActive are shared by the click,
 * result and lifecycle methods and decide which controls and camera state apply.
 */
package ru.prinotra.instaprice.camera2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ru.prinotra.instaprice.activity.LocationActivity;
import ru.prinotra.instaprice.activity.MainActivity;
import ru.prinotra.instaprice.activity.SkinsActivity;
import ru.prinotra.instaprice.adapter.CurrencyAdapter;
import ru.prinotra.instaprice.adapter.PhotoPagerAdapter;
import ru.prinotra.instaprice.billing.BroadcastRegistry;
import ru.prinotra.instaprice.camera.CameraPreview;
import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.foursquare.VenueSearch;
import ru.prinotra.instaprice.intents.SetSkinIntent;
import ru.prinotra.instaprice.location.LocationTracker;
import ru.prinotra.instaprice.model.LocalizationModel;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.model.Profile;
import ru.prinotra.instaprice.price.PriceOffer;
import ru.prinotra.instaprice.price.PriceRowFactory;
import ru.prinotra.instaprice.service.CancelClickListener;
import ru.prinotra.instaprice.service.DismissClickListener;
import ru.prinotra.instaprice.service.ExchangeRateLoader;
import ru.prinotra.instaprice.service.GpsSettingsClickListener;
import ru.prinotra.instaprice.service.NetworkService;
import ru.prinotra.instaprice.service.RoamingSettingsClickListener;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instaprice.util.BitmapLoader;
import ru.prinotra.instaprice.util.ConnectionUtils;
import ru.prinotra.instaprice.util.DeviceUtils;
import ru.prinotra.instaprice.util.DialogFactory;
import ru.prinotra.instaprice.util.ImageUtils;
import ru.prinotra.instaprice.util.IntentHolder;
import ru.prinotra.instaprice.util.ResourceUtils;
import ru.prinotra.instaprice.util.ResourcesHolder;
import ru.prinotra.instaprice.util.ScreenMetrics;
import ru.prinotra.instapricepro.R;

public final class PhotoFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener
{
	/**
	 * Reads locationChanged through the static instance, so a(Bundle) must have run first to set
	 * instance. The flag turns true after a 903 result and is reset only when a(Bundle) runs
	 * again.
	 */
	public static boolean hasLocationChanged() {
		return instance.locationChanged;
	}
	
	/**
	 * Holds the last fragment that ran a(Bundle), which lets the static hasLocationChanged reach
	 * it without a reference.
	 */
	public static PhotoFragment instance;
	private PriceRowFactory pagerFactory;
	private View previewParent;
	/**
	 * Passed to camera.takePicture when the shutter is tapped; it is built once, with this
	 * fragment.
	 */
	private Camera.PictureCallback pictureCallback = new PictureTakenListener(this);
	private Camera camera;
	public CameraPreview cameraPreview;
	/**
	 * Cleared by releaseCamera and handleImageIntent. discardPhoto reopens the camera only when
	 * this is false and then sets it back to true.
	 */
	private boolean previewActive = true;
	public String imagePath;
	Thread saveThread;
	Thread captureThread;
	/**
	 * Set when a capture or gallery pick starts and kept while a photo is shown. It blocks a
	 * second takePicture and keeps j() from reopening the camera; discardPhoto, a failed decode
	 * and some cancelled results clear it.
	 */
	public boolean capturing = false;
	public boolean photoTaken = false;
	public boolean photoSet = false;
	public boolean cropping;
	/**
	 * Set when the gallery picker is launched and cleared when any result arrives or an image
	 * intent is handled; while set, k() does not start LooperThread.
	 */
	private boolean pickingPhoto = false;
	public boolean locationChanged = false;
	private int screenWidth, screenHeight;
	/**
	 * Set in c(Bundle) to 30% of the height left under the square photo area, and passed to
	 * LocationActivity and SkinsActivity as actionbar_height.
	 */
	int toolbarHeight;
	/**
	 * Boxed so that null means no camera chosen yet; safeCameraOpenInView turns null into 0, and
	 * the switch button flips between 0 and 1.
	 */
	private Integer cameraId;
	public SettingsFragment menuFragment;
	public Profile profile;
	public SettingsCache settings;
	public InstapriceDatabase database;
	public ExchangeRateLoader rateService;
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	/**
	 * Value of the camera's "rotation" parameter read at capture time and used by rotateBitmap,
	 * where only 90, 180 and 270 change the correction.
	 */
	int cameraRotation = 0;
	private PhotoPagerAdapter pagerAdapter;
	ViewPager photoPager;
	/**
	 * Page that refreshPager() returns to. It is set by a skin launch, by a 905 result and from
	 * the pager's current item before each rebuild, so the user stays on the same tag.
	 */
	public int currentPage = 0;
	private VenueSearch venueSearch;
	/**
	 * Lets j() start the location service on its first run and restart it on later runs.
	 */
	private boolean firstResume = true;

	public String shareText = "Free App! #instaprice @instaprice #instapricepro @instapricepro #price #android";
	// bindings properties
	private LinearLayout currencyLayout;

	private ImageView acceptCropButton;

	private ImageView rotateButton;

	private Button priceButton;

	ImageButton currencyFromButton;

	private ImageButton commentButton;

	private ImageButton flashButton;

	private CirclePageIndicator pageIndicator;

	private TextView commentText;

	private RelativeLayout commentLayout;

	public ImageView menuButton;
	public ImageView coverButton;

	public RelativeLayout mainLayout;
	private RelativeLayout toolbar;
	ImageButton currencyToButton;
	private ImageView changeCountButton;
	private TextView changeCountText;
	private LinearLayout downBar1;
	private LinearLayout downBar2;
	public RelativeLayout foregroundLayout;
	private TextView indicatorText;
	private TextView secondIndicatorText;
	TextView currencyFromText;
	TextView currencyToText;
	TextView currencyFromHint;
	TextView currencyToHint;
	public RelativeLayout changeCurrencyLayout;
	private FrameLayout cameraContainer;
	ImageView photoView;
	TextView rateText;
	View rootView;
	ListView currencyFromList;
	ListView currencyToList;
	private SlidingMenu slidingMenu;
	private ImageButton geotagButton;
	private ImageButton switchCameraButton;
	private ImageButton saveButton;
	private ImageButton deleteButton;
	private ImageButton shareButton;
	private ImageButton commentPhotoButton;
	private ImageButton cameraButton;
	private ImageButton pictureButton;
	public b.a.b.a.d photoAttacher;
	private ImageView cropButton;
	private com.jeremyfeinstein.slidingmenu.lib.a.c slidingActivity;
	private android.support.v7.a.m progressDialog;

	/**
	 * Builds the state that needs no views: screen size, database and profile, rate loader,
	 * settings, the network receiver, the tracker listener and the pager factory, plus a one-time
	 * skin launch. pagerAdapter is created before PriceRowFactory because the factory is handed
	 * that adapter, and c(Bundle) later sets the same adapter on the pager.
	 */
	@Override
	public final void a(Bundle state) {
		super.a(state);
		screenWidth = ScreenMetrics.getScreenWidth();
		screenHeight = ScreenMetrics.getScreenHeight();
		database = new InstapriceDatabase(D);
		profile = database.loadProfile();
		rateService = new ExchangeRateLoader(D);
		capturing = false;
		// The multiplication comes before the division so integer rounding happens once: width
		// 1080 gives 1080 * 4 / 3 = 1440, and width 1000 gives 1333 instead of the 1332 that
		// dividing first would give.
		maxPhotoSize = ScreenMetrics.getScreenWidth() * 4 / 3;
		pickingPhoto = false;
		instance = this;
		locationChanged = false;
		cameraRotation = 0;
		currentPage = 0;
		firstResume = true;
		initSettings();
		// Paired with the unregister in l(). refreshReceiver instead is registered in j() and
		// dropped in k().
		BroadcastRegistry.registerReceiver(networkReceiver, new IntentFilter("ru.prinotra.instaprice.events.NetworkChangeEvent.EVENT_NETWORK_CHANGE"));
		NetworkService service = new NetworkService(D);
		
		// Both prompts appear only when NetworkService.appContext is set.
		if (!ConnectionUtils.isNetworkAvailable() && NetworkService.appContext != null) {
			DialogFactory.createDialog(NetworkService.appContext,
					ResourcesHolder.resources.getString(R.string.no_internet_connection),
					ResourcesHolder.resources.getString(R.string.no_internet_connection),
					ResourcesHolder.resources.getString(R.string.action_settings),
					new RoamingSettingsClickListener(service),
					ResourcesHolder.resources.getString(R.string.action_cancel),
					new CancelClickListener(service)).show();
		}

		// Checked on its own, apart from the network prompt, so with both network and location
		// off, two dialogs are shown one after the other.
		if (NetworkService.appContext != null && !ConnectionUtils.isLocationEnabled()) {
			DialogFactory.createDialog(NetworkService.appContext,
					ResourcesHolder.resources.getString(R.string.error_gps_unavailable),
					ResourcesHolder.resources.getString(R.string.error_we_cant_find_you),
					ResourcesHolder.resources.getString(R.string.action_settings),
					new GpsSettingsClickListener(service),
					ResourcesHolder.resources.getString(R.string.action_cancel),
					new DismissClickListener(service)).show();
		}

		LocationTracker.setListener(new ActionListener(this));
		LocationTracker.updateAddress();
		venueSearch = LocalizationRepository.getVenueSearch();
		// Covers are loaded only when the catalog has no offers yet, so a repeated a(Bundle)
		// reuses the catalog already loaded.
		if (LocalizationRepository.getCatalog().offers == null) {
			LocalizationRepository.loadCovers(D);
		}
		// A "skinSet" launch kept by SplashScreenActivity is applied once, to a set that is bought.
		SetSkinIntent skinIntent = IntentHolder.setSkinIntent;
		// Cleared before it is used, so the same launch is applied at most once even if a(Bundle)
		// runs again.
		IntentHolder.setSkinIntent = null;
		// A missing skinSet extra falls back to 1. The skin extra is one-based while pages are
		// zero-based, so skin 3 opens page 2.
		PriceOffer launchSet = skinIntent == null ? null : LocalizationRepository.getCatalog().findByCode(skinIntent.getIntExtra("skinSet", 1));
		// A set that is not found or not enabled leaves the profile and currentPage as they were.
		if (launchSet != null && launchSet.isEnabled()) {
			profile.coverGroupId = launchSet.code;
			database.saveProfile(profile);
			currentPage = skinIntent.getIntExtra("skin", 1) - 1;
		}
		menuFragment = new SettingsFragment();
		menuFragment.host = this;
		pagerAdapter = new PhotoPagerAdapter(D);
		pagerFactory = new PriceRowFactory(D, this.pagerAdapter, screenWidth);
	}

	/**
	 * Called from a(Bundle), j() and the 903 result, and each call replaces the settings object
	 * with a new SettingsCache.
	 */
	private void initSettings() {
		settings = new SettingsCache(D);
	}
	
	/**
	 * Inflates fragment_photo without attaching it to container and keeps it in rootView, which
	 * findView and the camera opening rely on.
	 */
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.fragment_photo, container, false);
	    return rootView;
    }
	
	/**
	 * Returns null when D is null, so callers get a null context then.
	 */
	final Context getAppContext() {
		return D == null ? null : D.getApplicationContext();
	}

	/**
	 * Undoes the networkReceiver registration made in a(Bundle).
	 */
	@Override
	public final void l() {
		super.l();
		BroadcastRegistry.unregisterReceiver(networkReceiver);
	}
	
	@Override
	public final void e() {
	    super.e();
	}

	private View findView (int id) {
		if (this.rootView == null) {
			S.findViewById(id);
		}
		return this.rootView.findViewById(id); 
	}
	
	/**
	 * Binds the views and click listeners, sizes the bars from the screen, builds the sliding
	 * menu, starts the location lookup and opens a shared image. Every lookup goes through
	 * findView, so rootView must already be inflated.
	 */
	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		// cover & menu
		menuButton = (ImageView)findView(R.id.action_menu);
		menuButton.setOnClickListener(this);
		coverButton = (ImageView)findView(R.id.action_cover);
		coverButton.setOnClickListener(this);
		toolbar = (RelativeLayout) findView(R.id.toolbar);
		downBar1 = (LinearLayout) findView(R.id.downBar1);
		downBar2 = (LinearLayout) findView(R.id.downBar2);
		foregroundLayout = (RelativeLayout) findView(R.id.layoutForeground);
		pageIndicator = (CirclePageIndicator) findView(R.id.indicator);
		mainLayout = (RelativeLayout) findView(R.id.layoutMain);
		cameraContainer = (FrameLayout) findView(R.id.camera_preview);
		photoView = (ImageView) findView(R.id.photo);
		photoAttacher = new b.a.b.a.d(photoView);
		ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
		if (b.a.b.a.d.a(scaleType) && scaleType != photoAttacher.i) {
			photoAttacher.i = scaleType;
			photoAttacher.d();
		}
		this.cropping = false;
		photoPager = (ViewPager) findView(R.id.pager);
		photoPager.animate();
		photoPager.setAdapter(pagerAdapter);
		commentLayout = (RelativeLayout) findView(R.id.layoutComment);
		commentLayout.setVisibility(View.GONE);
		currencyLayout = (LinearLayout) findView(R.id.layoutCurrency);
		currencyLayout.setVisibility(View.GONE);
		// bindings second layout
		cameraButton = (ImageButton) findView(R.id.camera);
		cameraButton.setOnClickListener(this);
		shareButton = (ImageButton) findView(R.id.share);
		shareButton.setOnClickListener(this);
		switchCameraButton = (ImageButton) findView(R.id.switchcamera);
		// Without the camera-count API, one camera is assumed. With a single camera the switch
		// button gets no listener, so taps on it do nothing, and a toast says so instead.
		final boolean cameraSwitcherAvailable = (DeviceUtils.supportsCameraCount() ? Camera.getNumberOfCameras() : 1) > 1;
		if (cameraSwitcherAvailable) {
			switchCameraButton.setOnClickListener(this);
		} else {
			Toast.makeText(D, f().getString(R.string.error_only_one_camera), Toast.LENGTH_LONG).show();
		}
		geotagButton = (ImageButton) findView(R.id.geotag);
		geotagButton.setOnClickListener(this);
		saveButton = (ImageButton) findView(R.id.btnSave);
		saveButton.setOnClickListener(this);
		deleteButton = (ImageButton) findView(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
		pictureButton = (ImageButton) findView(R.id.picture);
		pictureButton.setOnClickListener(this);
		cropButton = (ImageView) findView(R.id.btnCrop);
		cropButton.setOnClickListener(this);
		cropButton.setVisibility(View.INVISIBLE);
		acceptCropButton = (ImageView) findView(R.id.btnAcceptCrop);
		acceptCropButton.setOnClickListener(this);
		acceptCropButton.setVisibility(View.INVISIBLE);
		rotateButton = (ImageView) findView(R.id.btnRotatePhoto);
		rotateButton.setOnClickListener(this);
		rotateButton.setVisibility(View.INVISIBLE);
		commentPhotoButton = (ImageButton) findView(R.id.comment_photo);
		commentPhotoButton.setOnClickListener(this);
		commentButton = (ImageButton) findView(R.id.btnComment);
		commentButton.setOnClickListener(this);
		flashButton = (ImageButton) findView(R.id.btnFlash);
		flashButton.setOnClickListener(this);
		priceButton = (Button) findView(R.id.money);
		priceButton.setOnClickListener(this);
		currencyFromButton = (ImageButton) findView(R.id.btnCurrencyFrom);
		currencyFromButton.setOnClickListener(this);
		currencyFromText = (TextView) findView(R.id.txtCurrencyFrom);
		currencyToButton = (ImageButton) findView(R.id.btnCurrencyTo);
		currencyToButton.setOnClickListener(this);
		currencyToText = (TextView) findView(R.id.txtCurrencyTo);
		currencyFromHint = (TextView) findView(R.id.txtCurrencyFromHint);
		currencyToHint = (TextView) findView(R.id.txtCurrencyToHint);
		changeCountButton = (ImageView) findView(R.id.btnChgCurrencyCount);
		changeCountButton.setOnClickListener(this);
		changeCountText = (TextView) findView(R.id.txtChgCurrencyCount);
		changeCountText.setOnClickListener(this);
		indicatorText = (TextView) findView(R.id.txtIndicator);
		secondIndicatorText = (TextView) findView(R.id.txtIndicator2);
		secondIndicatorText.setVisibility(View.GONE);
		rateText = (TextView) findView(R.id.editRateValue);
		rateText.setOnEditorActionListener(this);
		commentText = (TextView) findView(R.id.editCommentValue);
		commentText.setOnEditorActionListener(this);
		currencyFromList = (ListView) findView(R.id.lvCurrencyFrom);
		currencyToList = (ListView) findView(R.id.lvCurrencyTo);
		changeCurrencyLayout = (RelativeLayout) findView(R.id.layoutChgCurrencyCount);

		// receive network callbacks in this fragment
		rateService.rateFragment = this;
		
		mainLayout.getLayoutParams().height = screenHeight;
		// The height left under a square of screen width is split 30% toolbar, 10% downBar2 and
		// 60% downBar1, each rounded up: 1080x1920 leaves 840, giving 252, 84 and 504 px.
		double restHeight = screenHeight - screenWidth;
		toolbarHeight = (int) Math.ceil(restHeight * 0.3);
		RelativeLayout.LayoutParams toolbarLayoutParam = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
		toolbarLayoutParam.height = toolbarHeight;
		toolbar.setLayoutParams(toolbarLayoutParam);
		Double ratio = 4.0/3.0;
		RelativeLayout.LayoutParams cameraContainerParam = (RelativeLayout.LayoutParams) cameraContainer.getLayoutParams();
		// The camera container is 4:3 tall: a width of 1080 gives 1440 px, taller than the square
		// photoView set below.
		cameraContainerParam.height = (int) ( screenWidth * ratio);
		cameraContainer.setLayoutParams(cameraContainerParam);
		RelativeLayout.LayoutParams downBar2LayoutParam = (RelativeLayout.LayoutParams) downBar2.getLayoutParams();
		restHeight = screenHeight - screenWidth;
		downBar2LayoutParam.height = (int) Math.ceil(restHeight * 0.1);
		downBar2.setLayoutParams(downBar2LayoutParam);
		RelativeLayout.LayoutParams downBarLayoutParam = (RelativeLayout.LayoutParams) downBar1.getLayoutParams();
		double h1 = (screenHeight - screenWidth) * 0.6;
		downBarLayoutParam.height = (int) Math.ceil(h1);
		downBarLayoutParam.width = RelativeLayout.LayoutParams.FILL_PARENT;
		downBar1.setLayoutParams(downBarLayoutParam);
		photoView.getLayoutParams().height = screenWidth;
		// Asks for the first exchange rate; the loading view appears only when the network is
		// available.
		loadRate();
		// D is cast to the sliding activity type; the cast throws ClassCastException if D is of
		// another type.
		slidingActivity = (com.jeremyfeinstein.slidingmenu.lib.a.c) D;
		slidingActivity.setBehindContentView(slidingActivity.getLayoutInflater().inflate(R.layout.menu_frame, null));
		// слайдинговое меню.
		slidingMenu = slidingActivity.n_2.b;
		
		slidingMenu.setBehindScrollScale(0);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setTouchModeBehind(0);
		slidingMenu.animate();
		slidingMenu.setSlidingEnabled(true);
		LocalizationModel model = LocalizationRepository.getCurrentModel();
		if (model.hasResults) {
			LocalizationRepository.refresh();
		}
		// A location kept in settings is passed straight to the tracker and no loading view
		// appears. Otherwise the tracker service starts, and the loading view shows only when
		// network and location are both on.
		Location lastLocation = SettingsCache.getLocation();
		boolean hasLoadedFromSettings = false;
		if (lastLocation != null) {
			new StringBuilder().append(lastLocation.getLatitude()).append(", ").append(lastLocation.getLongitude());
			LocationTracker.onLocation(lastLocation);
			hasLoadedFromSettings = true;
		} else {
			LocationTracker.startService();
		}
		if (!hasLoadedFromSettings && ConnectionUtils.isNetworkAvailable() && ConnectionUtils.isLocationEnabled()) {
			showLoading(R.string.loading_loaction);
		}
		// handle intent
		Intent intent = D.getIntent();
		String source = null;
		final String action = intent.getAction();
		final String type = intent.getType();
		final String pkg = String.valueOf(D.getReferrer());
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (!pkg.contains("instaprice")) {
				if (type.startsWith("image/")) {
					// Handle single image being sent
					Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					if (fileUri != null) {
						source = fileUri.toString();
					}
					if (source != null) {
						handleImageIntent(intent);
					}
				}
			}
		}
		// Runs last, after setBehindContentView has inflated menu_frame, which is the container
		// the menu fragment is placed into.
		setMenuFragment();
	}

	/**
	 * Reads the twoCurrency setting once before dispatching on the clicked view's id. The
	 * relative-drawable calls that need the JELLY_BEAN_MR1 target run only when DeviceUtils
	 * reports support.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public final void onClick(View view) {
		boolean active = settings.getValue("twoCurrency").equalsIgnoreCase("1");
		switch (view.getId()) {
			// Flips twoCurrency: "1" becomes "0" and hides the second currency, any other value
			// becomes "1" and shows it. The switch icon then follows the new value.
			case R.id.txtChgCurrencyCount:
			case R.id.btnChgCurrencyCount:
				if (active) {
					currencyToButton.setVisibility(View.INVISIBLE);
					currencyToText.setVisibility(View.INVISIBLE);

				} else {
					currencyToButton.setVisibility(View.VISIBLE);
					currencyToText.setVisibility(View.VISIBLE);
				}
				settings.setValue("twoCurrency", active ? "0" : "1");
				active = !active;
				setSwitchIcon(changeCountButton, active);
				break;
			case R.id.btnCurrencyFrom:
				if (currencyFromList.getVisibility() != View.VISIBLE) {
					this.currencyFromList.setVisibility(View.VISIBLE);
				} else {
					this.currencyFromList.setVisibility(View.GONE);
				}
				break;
			case R.id.btnCurrencyTo:
				if (currencyToList.getVisibility() != View.VISIBLE) {
					this.currencyToList.setVisibility(View.VISIBLE);
				} else {
					this.currencyToList.setVisibility(View.GONE);
				}
				break;
			// Always hides the comment panel first. Opening the currency panel fills the lists and
			// shows a check icon. Closing it hides the keyboard, reprices from the rate text and
			// rebuilds the pager on the page now shown.
			case R.id.money:
				commentLayout.setVisibility(View.GONE);
				// Show layout
				if (currencyLayout.getVisibility() != View.VISIBLE) {
					updateCurrencyViews();
					priceButton.setText("");
					if (DeviceUtils.supportsRelativeDrawables()) {
						priceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.check, 0, 0);
					} else {
						priceButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.check, 0, 0);
					}
					priceButton.setPadding(0, 0, 0, 3);
					currencyLayout.setVisibility(View.VISIBLE);
				} else {
					// Hide layout
					if (DeviceUtils.supportsRelativeDrawables()) {
						priceButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
					} else {
						priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					priceButton.setText(f().getString(R.string.btn_price));
					currencyLayout.setVisibility(View.GONE);
					InputMethodManager immh = (InputMethodManager) slidingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					immh.hideSoftInputFromWindow(rateText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					updatePrice(String.valueOf(rateText.getText()));
					currentPage = photoPager.getCurrentItem();
					refreshPager(currentPage);
				}
				break;
			// capturing is set before the picker opens so the next j() does not reopen the camera;
			// the picked image comes back as request 901.
			case R.id.picture:
				this.capturing = true;
				this.pickingPhoto = true;
				Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				this.a(pickPhotoIntent, 901);
				break;
			// Saves a screenshot of foregroundLayout through photoAttacher; a null file means the
			// save failed.
			case R.id.btnSave:
				File file = ImageUtils.saveScreenshot(getAppContext(), foregroundLayout, photoAttacher);
				if (file != null) {
					Toast.makeText(D, f().getString(R.string.toast_pic_save_ok), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(D, "Image retrieval failed.", Toast.LENGTH_SHORT).show();
				}
				break;
			// Toggles cameraId between 0 and 1, then reopens the preview on the new id in the same
			// container.
			case R.id.switchcamera:
				this.cameraId = this.cameraId == 0 ? 1 : 0;
				this.releaseCamera();
				safeCameraOpenInView(rootView);
				
				break;
			// Shares the same screenshot that Save writes, through a chooser, with shareText as
			// the text and FLAG_ACTIVITY_NEW_TASK on the send intent.
			case R.id.share:
				// Share
				File sharedFile = ImageUtils.saveScreenshot(getAppContext(), foregroundLayout, photoAttacher);
				if (sharedFile != null) {
					Uri outputFileUri = Uri.fromFile(sharedFile);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					share.putExtra(Intent.EXTRA_STREAM, outputFileUri);
					share.putExtra(Intent.EXTRA_TEXT, shareText);
					Intent chooser = Intent.createChooser(share, f().getText(R.string.share_to));
					a(chooser);
				} else {
					Toast.makeText(D, "Image retrieval failed.", Toast.LENGTH_SHORT).show();
				}
				break;
			// The profile is reloaded before LocationActivity opens, so a 903 result writes the
			// chosen name onto the stored profile's current data.
			case R.id.geotag:
				profile = database.loadProfile();
				Intent locationIntent = new Intent(getAppContext(), LocationActivity.class);
				locationIntent.putExtra("actionbar_height", toolbarHeight);
				a(locationIntent, 903);
				break;
			// Ignored while a capture is running or no camera is open. capturing stays true until
			// discardPhoto or a failed decode clears it, so one tap gives one picture.
			case R.id.camera:
				if (!capturing && camera != null) {
					capturing = true;
					camera.takePicture(null, null, pictureCallback);
				}
				break;
			case R.id.btnDelete:
				this.discardPhoto();
				break;
			// Both crop buttons call the same toggle, which swaps the visible control set.
			case R.id.btnCrop:
			case R.id.btnAcceptCrop:
				this.toggleCropMode();
				break;
			// Hides the keyboard and the comment panel, stores the typed text on
			// MainActivity.comment (D is cast to MainActivity) and rebuilds the pager on the page
			// now shown.
			case R.id.btnComment:
				//handle the comment screen
				InputMethodManager immc = (InputMethodManager) slidingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				immc.hideSoftInputFromWindow(commentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				commentLayout.setVisibility(View.INVISIBLE);
				MainActivity parent = (MainActivity) D;
				parent.comment = String.valueOf(commentText.getText());
				currentPage = photoPager.getCurrentItem();
				refreshPager(currentPage);
				break;
			case R.id.comment_photo:
				// toggle comment view
				currencyLayout.setVisibility(View.GONE);
				if (commentLayout.getVisibility() != View.VISIBLE) {
					commentLayout.setVisibility(View.VISIBLE);
				} else {
					commentLayout.setVisibility(View.GONE);
					currentPage = photoPager.getCurrentItem();
					refreshPager(currentPage);
				}
				break;
			// Runs the bitmap now in photoView through processPhoto again; nothing happens when
			// photoView holds no bitmap.
			case R.id.btnRotatePhoto:
				Bitmap shownBitmap = ImageUtils.getBitmapFrom(photoView);
				if (shownBitmap != null) {
					this.processPhoto(shownBitmap);
				}
				break;
			// Attaches new close and open listeners to the sliding menu each time, before calling
			// a(true).
			case R.id.action_menu:
				// Slide menu
				slidingActivity.n_2.b.setOnClosedListener(new MenuClosedListener(this));
				slidingActivity.n_2.b.setOnOpenedListener(new SettingsRefresher(this));
				slidingActivity.n_2.b.a(true);
				break;
			// Opens SkinsActivity for request 905 with selected_skinset 1 and the toolbar height;
			// the result can change the cover group.
			case R.id.action_cover:
				Intent intent = new Intent(getAppContext(), SkinsActivity.class);
				intent.putExtra("actionbar_height", toolbarHeight);
				intent.putExtra("selected_skinset", 1);
				a(intent, 905);
				D.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_in);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Resolves the image path from the intent, decodes it as ARGB_8888, shows it scaled and then
	 * releases the camera. The photo controls appear only outside crop mode, because crop mode
	 * keeps its own controls.
	 */
	private void handleImageIntent(Intent intent) {
		pickingPhoto = false;
		imagePath = BitmapLoader.resolvePath(intent, D);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bp = BitmapFactory.decodeFile(imagePath, options);
		if (bp == null) {
			// An image that can't be read leaves the camera as it is.
			capturing = false;
			return;
		}
		scaleAndDisplay(bp);
		// With previewActive false, a later discardPhoto reopens the camera.
		previewActive = false;
		if (!cropping) {
			showPhotoControls();
		}
		releaseCamera();
	}
	
	/**
	 * pickingPhoto is cleared for every result. Request 901 shows the picked image, 903 stores the
	 * chosen place name and sets locationChanged, and 905 changes the cover group only when it
	 * differs and then jumps to the returned skin_item (default 0).
	 */
	@Override
	public final void a(int requestCode, int resultCode, Intent data) {
		super.a(requestCode, resultCode, data);
		pickingPhoto = false;
		if (resultCode == Activity.RESULT_OK) {
			// See which child activity is calling us back.
			switch (requestCode) {
				case 901:
					if (data != null) {
						handleImageIntent(data);
					}
					break;
				case 903:
					if (data != null) {
						profile.location = data.getStringExtra("name");
						database.saveProfile(profile);
						locationChanged = true;
						initSettings();
					}
					break;
				case 905:
					if (data != null) {
						Log.d("actResSkins", String.valueOf(data.getIntExtra("skin_set", 1)));
						if (profile.coverGroupId != data.getIntExtra("skin_set", 1)) {
							profile.coverGroupId = data.getIntExtra("skin_set", 1);
							database.saveProfile(profile);
							currentPage = data.getIntExtra("skin_item", 0);
						}
					}
					break;
				default:
					break;
			}
		} else if ((!capturing || requestCode != 903 && requestCode != 905) && !cropping) {
			capturing = false;
		}
	}

	/**
	 * Opens the selected camera and attaches its preview to the camera container.
	 * @param v View the preview is bound to.
	 * @return true if the camera was opened.
	 */
	boolean safeCameraOpenInView(View v) {
		// Releasing first means a call made while a camera is open, as the switch does, ends with
		// only the new preview in the container. A failed open still hides photoView and returns
		// false.
		boolean opened = false;
		releaseCamera();
		if (cameraId == null) {
			cameraId = 0;
		}
		camera = safeCameraOpen(cameraId);
		previewParent = v;
		opened = camera != null;
		if (opened) {
			cameraPreview = new CameraPreview(getAppContext(), camera, previewParent);
			cameraContainer.addView(cameraPreview);
			cameraPreview.startPreview();
		} else {
			Log.e("safeCameraOpenInView", "Cant start camera");
		}
		photoView.setVisibility(View.INVISIBLE);
		return opened;
	}
	
	/**
	 * Any exception from Camera.open, such as a camera in use, yields null, and callers check for
	 * null.
	 */
	private static Camera safeCameraOpen(int id) {
		Camera openedCamera = null;
		try {
			openedCamera = Camera.open(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return openedCamera;
	}
	
	private Thread startupThread;
	
	/**
	 * Stops location tracking, starts LooperThread unless the gallery picker is open, and
	 * unregisters the refreshReceiver added in j().
	 */
	@Override
	public final void k() {
		super.k();
		LocationTracker.stopTracking();
		// This is skipped while the gallery picker is open. pickingPhoto is set when the picker is
		// launched and cleared once it returns.
		if (!pickingPhoto) {
			startupThread = new LooperThread(this);
			startupThread.start();
		}
		BroadcastRegistry.unregisterReceiver(refreshReceiver);
	}
	
	/**
	 * Re-reads settings and the stored cover group, listens for refresh and place-detail
	 * broadcasts, opens the camera unless one is open or a capture is in progress, and rebuilds
	 * the pager. Stored coordinates are cleared before the tracker runs again.
	 */
	@Override
	public final void j() {
		super.j();
		// Refresh settings
		initSettings();
		profile.coverGroupId = database.loadProfile().coverGroupId;
		BroadcastRegistry.registerReceiver(refreshReceiver, new IntentFilter("EVENT_REFRESH"));
		BroadcastRegistry.registerReceiver(refreshReceiver, new IntentFilter("events.GoogleVenuesDetailsEvent.EVENT_DETAILS"));
		if (camera == null && !capturing) {
			safeCameraOpenInView(rootView);
		}
		refreshPager();
		// The UPDATE has no WHERE clause, so it clears latitude and longitude in every profile
		// row; the matching profile and model fields are zeroed right after.
		SQLiteDatabase db = database.getWritableDatabase();
		db.execSQL("UPDATE profile SET latitude = NULL, longitude = NULL");
		db.close();
		profile.latitude = null;
		profile.longitude = null;
		LocalizationRepository.getCurrentModel().latitude = 0;
		LocalizationRepository.getCurrentModel().longitude = 0;
		// The first pass starts the tracker service. Later passes re-enable it and then restart it.
		if (firstResume) {
			firstResume = false;
			LocationTracker.startService();
		} else {
			LocationTracker.setEnabled(true);
			LocationTracker.restartService();
		}
	}

	/**
	 * Does nothing when no camera is held. Otherwise the preview is stopped before the camera is
	 * released, and the preview's holder callback and view are removed so a new CameraPreview can
	 * be added later.
	 */
	final void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			previewActive = false;
			// Also unbind view.
			cameraPreview.getHolder().removeCallback(cameraPreview);
			cameraContainer.removeView(cameraPreview);
			cameraPreview = null;
		}
	}

	/**
	 * Turns a captured bitmap upright for the current camera and mirrors it for the front camera.
	 * The input is recycled only when a new bitmap is made; on OutOfMemoryError the original bitmap
	 * comes back unrotated.
	 */
	private Bitmap rotateBitmap(Bitmap b) {
		// Try to correct orientation.
		try {
			// A landscape bitmap gets an extra 90 degrees; 4000x3000 gives 90, while portrait or
			// square gives 0.
			int angle = 0;
			if (b.getWidth() > b.getHeight()) {
				angle = 90;
			}
			Matrix mat = new Matrix();
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			int orientation = 0;
			// Any rotation other than 90, 180 or 270, including 0, leaves orientation at 0.
			switch (this.cameraRotation) {
				case 90:
					orientation = 90;
					break;
				case 180:
					orientation = 180;
					break;
				case 270:
					orientation = 270;
					break;
			}
			int rotateOffset = 0;
			// Front: sensor 270 and rotation 0 give (360 - 270) % 360 = 90, and 180 more is added
			// below, giving 270 before angle. Back: sensor 90 and rotation 0 give (90 - 0 + 360) %
			// 360 = 90, so a 4000x3000 bitmap turns by 180.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				rotateOffset = (360 - ((info.orientation + orientation) % 360)) % 360;
			} else {
				rotateOffset = (info.orientation - orientation + 360) % 360;
			}
			Bitmap rotated = null;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mat.postRotate(rotateOffset + angle);
				rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
			} else {
				rotateOffset += 180;
				mat.postRotate(rotateOffset + angle);
				// Mirror and apply rotation.
				Matrix matrixMirror = new Matrix();
				float[] mirrorMatrix = {
						-1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f
				};
				matrixMirror.setValues(mirrorMatrix);

				mat.postConcat(matrixMirror);

				rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
			}
			// Bitmap.createBitmap can return the same object when the matrix changes nothing, so
			// the input is recycled only when a new bitmap was made.
			if (rotated != b) {
				b.recycle();
			}
			b = rotated;
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Also assigned again in a(Bundle) with the same formula.
	 */
	private int maxPhotoSize = ScreenMetrics.getScreenWidth() * 4 / 3;

	/**
	 * Does nothing while D is null. Otherwise it queues the display of the bitmap and then posts
	 * DelayedShowTask on the UI thread.
	 */
	private void processPhoto(Bitmap bmp) {
		Activity act = this.D;
		if (act != null) {
			scaleAndDisplay(bmp);
			act.runOnUiThread(new DelayedShowTask(this));
		}
	}
	
	/**
	 * Sets capturing, then fits the longer side to ImageUtils.getMaxPhotoSize while keeping the
	 * aspect ratio. With size 1440, a 2000x1500 bitmap gives nw 1440 and nh 1440 * 1500 / 2000 =
	 * 1080. Since both sides are at least 1440 there, a square 1440x1440 display task is posted
	 * first and the scaled one after it, both on the main looper.
	 */
	private void scaleAndDisplay(Bitmap bmp) {
		capturing = true;
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int inlineSize = ImageUtils.getMaxPhotoSize();
		if (inlineSize <= w && inlineSize <= h) {
			new Handler(Looper.getMainLooper()).post(new BitmapDisplayTask(this, bmp, inlineSize, inlineSize));
		}
		int nh = h;
		int nw = w;
		// horizontal
		if (w > h) {
			// Scale height by ratio.
			nh = inlineSize * h / w;
			nw = inlineSize;
		} else {
			nw = inlineSize * w / h;
			nh = inlineSize;
		}
		Bitmap tmp = null;
		// Scaling is skipped when the width already matches, so 1440x1080 is shown as is; a square
		// bitmap goes through the else branch with both sides set to the size.
		if (nw != w) {
			tmp = Bitmap.createScaledBitmap(bmp, nw, nh, true);
		} else {
			tmp = bmp;
		}
		new Handler(Looper.getMainLooper()).post(new BitmapDisplayTask(this, tmp, nw, nh));
	}
	
	/**
	 * Hides the capture controls and shows the edit and share controls. acceptCropButton,
	 * photoPager and the panels are left as they are.
	 */
	final void showPhotoControls() {
		cameraButton.setVisibility(View.INVISIBLE);
		pictureButton.setVisibility(View.INVISIBLE);
		switchCameraButton.setVisibility(View.INVISIBLE);
		indicatorText.setVisibility(View.INVISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		geotagButton.setVisibility(View.VISIBLE);
		commentPhotoButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		priceButton.setVisibility(View.VISIBLE);
		cropButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the photo controls once a photo is taken; crop mode keeps its own controls.
	 */
	final void openCamera() {
		if (photoTaken && !cropping) {
			showPhotoControls();
		}
	}
	
	/**
	 * Shows the capture controls and the pager, and hides the edit buttons, crop accept and both
	 * panels. geotagButton and commentPhotoButton are not changed here.
	 */
	final void showCameraControls() {
		cameraButton.setVisibility(View.VISIBLE);
		pictureButton.setVisibility(View.VISIBLE);
		switchCameraButton.setVisibility(View.VISIBLE);
		indicatorText.setVisibility(View.VISIBLE);
		photoPager.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.INVISIBLE);
		saveButton.setVisibility(View.INVISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
		priceButton.setVisibility(View.INVISIBLE);
		cropButton.setVisibility(View.INVISIBLE);
		acceptCropButton.setVisibility(View.INVISIBLE);
		currencyLayout.setVisibility(View.INVISIBLE);
		commentLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Clears the old adapter's views, builds a new adapter from the profile's cover group and
	 * moves to the given page, which ViewPager clamps to the page range. The indicator is then
	 * rebound so it counts the new adapter's pages.
	 */
	private void refreshPager(int currentPage) {
		int skinSet = profile.coverGroupId;
		pagerAdapter.views.clear();
		pagerFactory.screenWidth = screenWidth;
		PhotoPagerAdapter pager = pagerFactory.buildRows(skinSet);
		photoPager.setAdapter(pager);
		photoPager.setCurrentItem(currentPage);
		foregroundLayout.setDrawingCacheEnabled(false);
		foregroundLayout.clearDisappearingChildren();
		pageIndicator.setViewPager(photoPager);
		pageIndicator.invalidate();
	}
	
	public final void refreshPager() {
		this.refreshPager(currentPage);
	}
	
	/**
	 * Without network nothing is requested and no loading view appears. With network, the loading
	 * view stays until hideLoading, which updateView calls.
	 */
	public final void loadRate() {
		boolean isNetwork = ConnectionUtils.isNetworkAvailable();
		if (isNetwork) {
			showLoading(R.string.loading_rate);
			rateService.updateRate();
		}
	}

	/**
	 * Applies the typed price with the rate at hand and asks for the rate of the current pair.
	 */
	void requestRate(String price) {
		updatePrice(price);
		loadRate();
	}

	/**
	 * Rate reply arrived (ExchangeRateCallback): reprices the typed amount and rebuilds the tags on
	 * the same page.
	 */
	public final void updateView() {
		hideLoading();
		updatePrice(String.valueOf(rateText.getText()));
		currentPage = photoPager.getCurrentItem();
		refreshPager(currentPage);
	}
	
	private void refreshLocation(boolean useLastKnownLocation) {
		if (ConnectionUtils.isNetworkAvailable()) {
			String value = null;
			// An open progress dialog is dismissed before either lookup starts.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// With useLastKnownLocation true, the model's stored coordinates are replayed as a passive-provider
			// location. Otherwise the tracker restarts. Without network only a toast is shown.
			if (useLastKnownLocation) {
				LocalizationModel model = LocalizationRepository.getCurrentModel();
				Location location = new Location(LocationManager.PASSIVE_PROVIDER);
				location.setLatitude(model.latitude);
				location.setLongitude(model.longitude);
				LocationTracker.onLocation(location);
				value = model.googleReference;
				if (!value.equals("")) {
				}
			} else {
				LocationTracker.startService();
			}
		} else {
			Toast.makeText(this.getAppContext(), this.a(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Refreshes the location if the stored one is older than an hour.
	 */
	void checkLocationAge(boolean networkAvailable) {
		if (networkAvailable) {
			LocalizationRepository.getCurrentModel();
			// For example, a last update 61 minutes ago exceeds HOUR_IN_MILLIS (3,600,000 ms) and
			// restarts the tracker, while 59 minutes does nothing.
			long lastUpdate = LocalizationModel.getLastUpdateTime();
			// Older data triggers a fresh lookup, and only when the network is available.
			if (System.currentTimeMillis() - lastUpdate > DateUtils.HOUR_IN_MILLIS) {
				refreshLocation(false);
			}
		}
	}

	/**
	 * Runs UiRefreshTask on the UI thread; nothing is posted while D is null.
	 */
	void postUiRefresh() {
		android.support.v4.app.l activity = D;
		if (activity != null) {
			activity.runOnUiThread(new UiRefreshTask(this));
		}
	}

	void showLocationLoading() {
		showLoading(R.string.loading_loaction);
	}

	/**
	 * Gives package-level access to the private refreshLocation.
	 */
	static void handleRefresh(PhotoFragment fragment, boolean useLastKnownLocation) {
		fragment.refreshLocation(useLastKnownLocation);
	}

	/**
	 * Passes the network state to checkLocationAge, which does nothing when it is false.
	 */
	static void handleNetworkChange(PhotoFragment fragment, boolean isAvailable) {
		fragment.checkLocationAge(isAvailable);
	}

	static void retryLocation(PhotoFragment fragment) {
		fragment.showLocationLoading();
	}

	static int currentScreenWidth() {
		return ScreenMetrics.getScreenWidth();
	}
	
	/**
	 * Shows the currency images and abbreviations from the profile when one is loaded. The second
	 * currency is visible only when twoCurrency is "1"; with any value other than "0" or "1", the
	 * first check shows it and the second hides it. Both lists then get one adapter built from
	 * database.loadCurrencies, each with its own click listener.
	 */
	public final void updateCurrencyViews()
	{
		if (profile != null) {
			currencyFromButton.setImageResource(ResourceUtils.getResourceId(getAppContext(), "drawable", profile.imageFrom));
			currencyFromText.setText(profile.abbrFrom);
			currencyToButton.setImageResource(ResourceUtils.getResourceId(getAppContext(), "drawable", profile.imageTo));
			currencyToText.setText(profile.abbrTo);
			if (settings.getValue("twoCurrency").equalsIgnoreCase("0")) {
				currencyToButton.setVisibility(View.INVISIBLE);
				currencyToText.setVisibility(View.INVISIBLE);

			} else {
				currencyToButton.setVisibility(View.VISIBLE);
				currencyToText.setVisibility(View.VISIBLE);
			}
			boolean twoCurrency = settings.getValue("twoCurrency").equalsIgnoreCase("1");
			setSwitchIcon(changeCountButton, twoCurrency);
			if (!twoCurrency) {
				currencyToButton.setVisibility(View.INVISIBLE);
				currencyToText.setVisibility(View.INVISIBLE);
			} else {
				currencyToButton.setVisibility(View.VISIBLE);
				currencyToText.setVisibility(View.VISIBLE);
			}
		}
		ArrayList currencies = database.loadCurrencies();
		// one adapter serves both lists
		CurrencyAdapter adapter = new CurrencyAdapter(getAppContext(), R.layout.row_currency_select, currencies);
		currencyFromList.setAdapter(adapter);
		currencyFromList.setOnItemClickListener(new CurrencyFromItemListener(this));
		currencyToList.setAdapter(adapter);
		currencyToList.setOnItemClickListener(new CurrencyToItemListener(this));
	}

	/**
	 * Parses the typed price, multiplies it by the profile rate, rounds to two decimals and writes
	 * both strings to MainActivity. For "12.5" at rate "2.0367": 25.45875, round(2545.875) = 2546,
	 * giving 25.46. The format "###.##" prints "25.46", and "###" under currencyRound prints "25".
	 */
	public final void updatePrice(String price) {
		String priceLocal = "0";
		if (price.length() > 0) {
			Double amount;
			try {
				amount = Double.valueOf(price);
			} catch (NumberFormatException e) {
				// Text that is no number, such as a lone separator, counts as no price.
				amount = 0d;
				price = "0";
			}
			// With no rate stored, priceTo stays "0". A rate of "n/a" or a negative one is
			// overwritten with "0" in the profile, so the result is 0.
			if (profile != null && profile.rateValue != null) {
				if (profile.rateValue == null || profile.rateValue.equalsIgnoreCase("n/a") || Double.valueOf(profile.rateValue)<0)
					profile.rateValue = "0";
				Double ratio = Double.valueOf(profile.rateValue);
				Double value = Math.round(amount * ratio * 100d) / 100d;
				DecimalFormat form = null;
				if (settings.getValue("currencyRound").equalsIgnoreCase("1")) {
					form = new DecimalFormat("###");
				} else {
					form = new DecimalFormat("###.##");
				}
				// DecimalFormat uses the default locale's decimal separator, so a comma is turned
				// into a dot.
				priceLocal = form.format(value).replace(",", ".");
				if (priceLocal.equalsIgnoreCase(".00")) {
					priceLocal.substring(0, priceLocal.indexOf(".00"));
				}
			}
		} else {
			price = "0";
		}
		MainActivity parent = (MainActivity) this.D;
		parent.priceFrom = price;
		parent.priceTo = priceLocal;
	}

	/**
	 * When nothing is being captured, only the photo flags are cleared and false is returned. In
	 * crop mode, only crop mode is left and the photo stays. Otherwise the image is cleared, the
	 * camera is reopened if its preview was released, and the camera controls come back.
	 */
	public final boolean discardPhoto()
	{
		boolean handled = false;
		photoSet = false;
		photoTaken = false;
		if (this.capturing) {
			if (this.cropping) {
				this.toggleCropMode();
			} else {
				this.capturing = false;
				this.photoView.setImageDrawable(null);
				this.photoView.setImageBitmap(null);
				this.photoAttacher.d();
				this.photoView.setVisibility(View.INVISIBLE);
				if (!this.previewActive) {
					this.safeCameraOpenInView(rootView);
				}
				this.previewActive = true;
				this.showCameraControls();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Sets switcher right or left.
	 * 
	 * @param button Button reference.
	 * @param value True for right.
	 */
	private static void setSwitchIcon(ImageView button, boolean value) {
		if (value) {
			button.setImageResource(R.drawable.switch_right_white);
		} else {
			button.setImageResource(R.drawable.switch_left_grey);
		}
	}

	/**
	 * Flips cropping and swaps two control sets. Crop mode shows accept, rotate, the second
	 * indicator and the gallery button, and hides the menu, cover, pager and photo controls;
	 * leaving crop mode restores them, including the camera button.
	 */
	private void toggleCropMode() {
		final boolean enabled = !this.cropping;
		this.cropping = enabled;
		if (enabled) {
			this.photoPager.setVisibility(View.INVISIBLE);
			this.cropButton.setVisibility(View.INVISIBLE);
			this.commentLayout.setVisibility(View.INVISIBLE);
			this.currencyLayout.setVisibility(View.INVISIBLE);
			this.priceButton.setVisibility(View.INVISIBLE);
			this.cameraButton.setVisibility(View.INVISIBLE);
			this.commentPhotoButton.setVisibility(View.INVISIBLE);
			this.saveButton.setVisibility(View.INVISIBLE);
			this.shareButton.setVisibility(View.INVISIBLE);
			this.deleteButton.setVisibility(View.INVISIBLE);
			this.geotagButton.setVisibility(View.INVISIBLE);
			View indicatorLayout = findView(R.id.rlIndicator);
			indicatorLayout.setVisibility(View.INVISIBLE);
			this.menuButton.setVisibility(View.INVISIBLE);
			this.coverButton.setVisibility(View.INVISIBLE);
			this.acceptCropButton.setVisibility(View.VISIBLE);
			this.rotateButton.setVisibility(View.VISIBLE);
			this.secondIndicatorText.setVisibility(View.VISIBLE);
			this.pictureButton.setVisibility(View.VISIBLE);
		} else {
			this.photoPager.setVisibility(View.VISIBLE);
			this.acceptCropButton.setVisibility(View.INVISIBLE);
			this.rotateButton.setVisibility(View.INVISIBLE);
			this.secondIndicatorText.setVisibility(View.INVISIBLE);
			this.pictureButton.setVisibility(View.INVISIBLE);
			this.cropButton.setVisibility(View.VISIBLE);
			this.cameraButton.setVisibility(View.VISIBLE);
			this.commentPhotoButton.setVisibility(View.VISIBLE);
			this.saveButton.setVisibility(View.VISIBLE);
			this.shareButton.setVisibility(View.VISIBLE);
			this.deleteButton.setVisibility(View.VISIBLE);
			this.geotagButton.setVisibility(View.VISIBLE);
			View indicatorLayout = findView(R.id.rlIndicator);
			indicatorLayout.setVisibility(View.VISIBLE);
			this.menuButton.setVisibility(View.VISIBLE);
			this.coverButton.setVisibility(View.VISIBLE);
			this.priceButton.setVisibility(View.VISIBLE);
		}
	}

	// Edit fields listener.
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The test passes for a null event (an IME action with no key) or for a key-down that is
		// the search action or Enter, so a key-up never acts twice. Enter on the rate field clicks
		// the price button, which closes the currency panel and reprices. Any passing event
		// returns true, even from other fields.
		boolean handled = false;
		if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
				&& (actionId == EditorInfo.IME_ACTION_SEARCH || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			switch (v.getId()) {
				case R.id.editRateValue:
					priceButton.callOnClick();
					break;
				case R.id.editCommentValue:
					commentButton.callOnClick();
					break;
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Show loading view.
	 * 
	 * @param resourceId Text to show.
	 */
	private void showLoading(int resourceId) {
		// Shows the shared loading container with the given string; hideLoading hides the same
		// container.
		View container = findView(R.id.loading_data_container);
		if (container != null) {
			container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			container.setVisibility(View.VISIBLE);
		}
		TextView label = (TextView)container.findViewById(R.id.loading_data_text);
		label.setText(D.getString(resourceId));
	}

	/**
	 * Hide loading view.
	 */
	public final void hideLoading() {
		View container = findView(R.id.loading_data_container);
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the taken picture and saves the full-size photo in the background.
	 */
	void onPictureTaken(byte[] data, Camera camera) {
		System.gc();
		// The whole handler is skipped once captureThread is interrupted, and the check is
		// repeated before the save starts.
		if (!captureThread.isInterrupted()) {
			photoTaken = true;
			// Read here so that both rotateBitmap calls below use the rotation in force at this
			// capture.
			cameraRotation = Integer.parseInt(camera.getParameters().get("rotation"));
			// A failed display decode shows a toast, brings back the capture controls, reopens the
			// preview and clears photoTaken and capturing, so another shot is allowed.
			Bitmap bitmap = ImageUtils.decodeBitmap(data, ImageUtils.getMaxPhotoSize());
			if (bitmap == null) {
				Toast.makeText(D, R.string.error_cant_connect_camera, Toast.LENGTH_SHORT).show();
				showCameraControls();
				safeCameraOpenInView(rootView);
				photoTaken = false;
				capturing = false;
			} else {
				Bitmap rotated = rotateBitmap(bitmap);
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				processPhoto(rotated);
				// Photos go under DCIM/InstaPrice. When that folder is missing and can't be
				// created, photoFile stays null and the full-size copy is not saved, while the
				// display copy still shows.
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "InstaPrice");
				File photoFile;
				if (!dir.exists() && !dir.mkdirs()) {
					photoFile = null;
				} else {
					// Names follow IMG_ with the yyyyMMdd_HHmmss pattern and .jpg, so the name
					// changes once per second.
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					String path = dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
					photoFile = new File(path);
				}
				Bitmap fullBitmap;
				// The first retry after OutOfMemoryError decodes at half size with a 16 KB temp buffer. A null
				// result is retried once more below.
				try {
					fullBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (OutOfMemoryError err) {
					Camera.Size pictureSize = camera.getParameters().getPictureSize();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inTempStorage = new byte[16384];
					options.inSampleSize = 2;
					options.outHeight = pictureSize.height;
					options.outWidth = pictureSize.width;
					options.inJustDecodeBounds = false;
					fullBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				}
				if (fullBitmap == null) {
					Camera.Size pictureSize = camera.getParameters().getPictureSize();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.outHeight = pictureSize.height;
					options.outWidth = pictureSize.width;
					options.inJustDecodeBounds = false;
					fullBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				}
				// The full-size copy gets the same rotation as the display copy. imagePath is set
				// before BitmapSaveTask starts, so it names the file while the thread is still
				// writing it.
				if (fullBitmap != null) {
					Bitmap rotatedFull = rotateBitmap(fullBitmap);
					if (!captureThread.isInterrupted() && photoFile != null) {
						imagePath = photoFile.getAbsolutePath();
						saveThread = new Thread(new BitmapSaveTask(this, photoFile, rotatedFull));
						saveThread.start();
					}
				}
			}
		}
	}

	/**
	 * Runs only when D is non-null and not finishing and both K and w_2 are false. A different
	 * fragment in menu_frame is replaced. An empty frame gets the menu only when menuFragment.g() is
	 * false.
	 */
	private void setMenuFragment() {
		android.support.v4.app.l activity = D;
		if (activity != null && !activity.isFinishing() && !K && !w_2) {
			android.support.v4.app.r manager = activity.b;
			android.support.v4.app.z transaction = manager.a();
			Fragment current = manager.a(R.id.menu_frame);
			if (current != null) {
				// Only a fragment other than menuFragment is replaced, so a repeat call with
				// menuFragment already in place commits a transaction with no changes.
				if (current != menuFragment) {
					transaction.a(current);
					transaction.a(R.id.menu_frame, menuFragment);
				}
			} else if (!menuFragment.g()) {
				transaction.a(R.id.menu_frame, menuFragment);
			}
			transaction.d();
			slidingActivity.n_2.b.setSlidingEnabled(true);
		}
	}
}
