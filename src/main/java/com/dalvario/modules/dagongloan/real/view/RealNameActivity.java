/*
 * Runs a face-verification step: it gets face-SDK licenses in the background, lets the user scan
 * an ID card and run a liveness check, then submits both results. Captured images are kept as
 * Base64 strings in fields. onActivityResult fills the ID card and portrait strings, and the
 * liveness callback fills the best and environment frames. The next button switches to its active
 * background once the card bitmap, portrait and best frame are all present. Submission packs these
 * into a FaceModel, serialises it to JSON and passes it with the cached order id to the presenter,
 * whose UploadCallback methods either close the screen with a status result or show a message.
 */
package com.dalvario.modules.dagongloan.real.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ObjectCallback;
import com.dalvario.modules.dagongloan.loanmine.CustomerConstact;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.real.model.FaceModel;
import com.dalvario.modules.dagongloan.real.presenter.PortraitPresenter;
import com.dalvario.modules.dagongloan.real.util.DeviceUtil;
import com.dalvario.modules.dagongloan.weight.GiveupDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.OP_type;
import com.loopj.android.http.Base64;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RealNameActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener, UploadCallback{
	private ImageView idCardImageView, liveImageView;
	private Button nextButton;
	private TextView stepNumberView, idCardProblemView, titleView, serviceTextView;
	private String uuid;
	/**
	 * Request code used when starting the ID card scan; onActivityResult only reads image extras
	 * for results carrying this code.
	 */
	private int idCardRequestCode = 100;
	
	private AlertDialog dialog;
	private Button dialogConfirmButton;
	private Bitmap idCardBitmap;
	/**
	 * Set by showIdCardDialog; while true, the dialog's confirm button only closes the dialog and
	 * does not launch a scan.
	 */
	private boolean scanDisabled;
	
	/**
	 * These Base64 strings stay null until the matching capture succeeds; the next button's state
	 * and the submit check both read them.
	 */
	private String idCardBase64;
	private String portraitBase64;
	private String bestImageBase64;
	private String envImageBase64;
	
	private PortraitPresenter presenter;
	private MultipleStatusView statusView;
	
	private FaceModel faceModel;
	private OrderNumber orderNumber;
	
	/**
	 * Created on the main thread, so the license thread can post here to toast. What 1 is the
	 * ready toast, 2 the failure toast, and 3 closes the dialog and returns arg1 as the "status"
	 * result, like onStatusChanged does.
	 */
	Handler handler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
					showToast("\u51c6\u5907\u5c31\u7eea\uff0c\u8bf7\u4e0a\u4f20\u8eab\u4efd\u8bc1\u4fe1\u606f");
            } else if (msg.what == 2) {
                showToast("\u8054\u7f51\u6388\u6743\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5");
            } else if (msg.what == 3) {
                dismissDialog();
				Intent intent = new Intent();
				intent.putExtra("status", msg.arg1);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
        }

    };
	@Override
	protected int getLayoutId() {
		return R.layout.realname_activity_new;
	}

	@Override
	protected void initViews() {

		idCardImageView = (ImageView) findViewCached(R.id.iv_idcard_1);
		nextButton = (Button) findViewCached(R.id.btn_next_ok);
		liveImageView = (ImageView) findViewCached(R.id.live_iv_start);
		stepNumberView = (TextView) findViewCached(R.id.tv_xuhao_2);
		idCardProblemView = (TextView) findViewCached(R.id.tv_idcard_problem);
		titleView = (TextView) findViewCached(R.id.dagongloan_tv_title);
		statusView = (MultipleStatusView) findViewCached(R.id.realname_mu);
		titleView.setText("\u4eba\u8138\u8bc6\u522b");

		serviceTextView = (TextView) findViewCached(R.id.dagongloan_iv_message);
		faceModel = new FaceModel();
		// Only its id is used, when the result is submitted through presenter.checkStatus.
		orderNumber = OrderNumberCache.loadOrderNumber();
	}

	@Override
	protected void initData() {
		uuid = DeviceUtil.getUuid(RealNameActivity.this);
		serviceTextView.setText("\u8054\u7cfb\u5ba2\u670d");
		// The license thread is only started here, so click listeners are set straight away and
		// the user can open the scanner before the license result arrives.
		checkFaceLicense(uuid);
		setOnClickListeners(this, idCardImageView, liveImageView, nextButton, idCardProblemView, serviceTextView);
		nextButton.setBackgroundResource(R.drawable.dgd_loan_btn_next_defult);
		// The activity serves as both context and UploadCallback, so the presenter's results come
		// back through onStatusChanged, onMessage and onUploadError.
		presenter = new PortraitPresenter(this,this);

		// In the shown code, only onUploadError calls showContent, so this loading view stays
		// until that callback runs.
		statusView.showLoading();
		presenter.loadExtraInfo();
	}

	private void checkFaceLicense(final String uuid) {
		//获取授权
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    com.megvii.licensemanager.Manager licenseManager = new com.megvii.licensemanager.Manager(RealNameActivity.this);
                    com.megvii.idcardquality.IDCardQualityLicenseManager idCardLicenseManager = new com.megvii.idcardquality.IDCardQualityLicenseManager(RealNameActivity.this);
					LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(RealNameActivity.this);
                    // Both feature managers are registered on one manager, so each
                    // takeLicenseFromNetwork call requests licenses for both.
                    licenseManager.registerLicenseManager(idCardLicenseManager);//身份证识别授权
					licenseManager.registerLicenseManager(livenessLicenseManager);//活体检测授权
					licenseManager.takeLicenseFromNetwork(uuid);
					// A cached-license value above zero counts as granted. The card and liveness
					// licenses are checked separately and each posts its own message, so up to two
					// toasts can appear. Any exception posts message 2.
					long v = idCardLicenseManager.checkCachedLicense();
                    boolean flog = (v > 0);
					if (flog) { //成功获取授权
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }

					licenseManager.takeLicenseFromNetwork(uuid);
					v = livenessLicenseManager.checkCachedLicense();
					flog = (v > 0);
					if (flog) { //成功获取授权
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}

                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
	}

	private void showIdCardDialog(int type) {
		if (type == 0) {
			scanDisabled = true;
		} else {
			scanDisabled = false;
		}
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		if (dialog != null && !((Activity) context).isFinishing()) {
			// The content view is set on the window after show(), and the width is applied before
			// it.
			dialog.show();
		}
		Window window = dialog.getWindow();
		// The dialog takes nine tenths of the screen width; for example, 1080 * 9 / 10 = 972
		// pixels.
		window.setLayout(screenWidth * 9 / 10, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.dagongloan_idcard_dialog);
		dialogConfirmButton = (Button) window.findViewById(R.id.btn_idcard_confirm);
		dialogConfirmButton.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The give-up dialog opens SelfPhotoActivity with request code 200. A result code of 200
		// from any child closes this screen without touching the captured data.
		if (resultCode == 200) {
			finish();
		} else {
			// Only a successful ID scan with data updates the images; cancelled scans fall through
			// to the button refresh below.
			if (requestCode == idCardRequestCode && resultCode == Activity.RESULT_OK && data != null) {
				byte[] image = data.getByteArrayExtra("idcardImg");
				if (image!= null) {
					idCardBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
					idCardBase64 = Base64.encodeToString(image, Base64.DEFAULT);
					byte[] portraitBytes = data.getByteArrayExtra("portraitImg");
					// The portrait crop arrives in the same result intent as the full card image.
					portraitBase64 = Base64.encodeToString(portraitBytes, Base64.DEFAULT);

					idCardImageView.setImageBitmap(idCardBitmap);
					stepNumberView.setBackgroundResource(R.drawable.tv_real_id);

					// The liveness tile changes to its next-step image only while no liveness
					// frame has been captured, so an existing capture stays visible.
					if (bestImageBase64 == null || bestImageBase64.length() <= 0) {
						liveImageView.setImageResource(R.drawable.real_self_2);
					}
				}
			}

			// Runs for every result that is not code 200, so the button always reflects the
			// current state of card, portrait and best frame. The environment frame is not
			// checked.
			if (idCardBitmap == null || TextUtils.isEmpty(portraitBase64) || portraitBase64.length() <= 0 || bestImageBase64 == null || bestImageBase64.length() <= 0) {
				nextButton.setBackgroundResource(R.drawable.dgd_loan_btn_next_defult);
			} else {
				nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
			}
		}
	}

	/**
	 * Success path from the presenter: it logs the submit event, closes the progress dialog and
	 * hands the status back to the calling activity.
	 */
	@Override
	public void onStatusChanged(int status) {
		trackEvent("renlianshibie_tijiao");
		dismissDialog();
		Intent intent = new Intent();
		intent.putExtra("status", status);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onMessage(String message) {
		dismissDialog();
		showToast(message);
	}

	@Override
	public void onUploadError(final String idCardUrl, final String portraitUrl) {
		// If either URL is empty, the card bitmap is cleared. This blocks the liveness step and
		// submission until a new scan is made.
		if (TextUtils.isEmpty(idCardUrl)  || TextUtils.isEmpty(portraitUrl)) {
			idCardBitmap = null;
			statusView.showContent();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// loadImageSync blocks while downloading, so both images are loaded on this thread
				// and the views are updated only on the UI thread.
				final Bitmap cardBitmap = ImageLoader.getInstance().loadImageSync(idCardUrl);
				final Bitmap portraitBitmap = ImageLoader.getInstance().loadImageSync(portraitUrl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						statusView.showContent();
						// Both images are needed; if either failed to load, the fields keep their
						// previous values.
						if (cardBitmap == null || portraitBitmap == null) {
							return;
						}
						idCardBitmap = cardBitmap;
						idCardImageView.setImageBitmap(idCardBitmap);

						ByteArrayOutputStream os = new ByteArrayOutputStream();
						// The downloaded bitmaps are re-encoded as lossless PNG so the Base64
						// fields hold bytes in the same form as a fresh scan would send.
						idCardBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
						byte[] idCardBytes = os.toByteArray();
						try {
							os.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						os = new ByteArrayOutputStream();
						portraitBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
						byte[] portraitBytes = os.toByteArray();
						try {
							os.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						portraitBase64 = Base64.encodeToString(portraitBytes, Base64.DEFAULT);
						idCardBase64 = Base64.encodeToString(idCardBytes, Base64.DEFAULT);
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true; the screen only closes through the dialog's
		// exit action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 安卓手机返回功能
			final GiveupDialog giveupDialog = new GiveupDialog(this,
					"\u4eb2~\u60a8\u8ddd\u79bb\u653e\u6b3e\u53ea\u5269\u6700\u540e\u4e00\u6b65\u4e86\u54e6\uff0c\u5b8c\u6210\u8ba4\u8bc1\u540e1\u5c0f\u65f6\u653e\u6b3e", "\u7ee7\u7eed\u8ba4\u8bc1", "\u786e\u8ba4\u9000\u51fa", true);
            if (!isFinishing()) {
                if (!giveupDialog.isShowing()) {
                    giveupDialog.show();
                }
            }
			// The listener is attached after show(); the actions only fire on user taps, so the
			// order does not matter.
			giveupDialog.setListener(new GiveupDialog.OnGiveupActionListener() {
				@Override
				public void onContinue() {
					AnalyticsUtil.trackElementClick("\u5ba1\u6838\u9875\u9762-\u4eba\u8138\u8bc6\u522b-\u7ee7\u7eed\u8ba4\u8bc1\u6309\u94ae", statusView);
					giveupDialog.dismiss();
				}

				@Override
				public void onExit() {
					AnalyticsUtil.trackElementClick("\u5ba1\u6838\u9875\u9762-\u4eba\u8138\u8bc6\u522b-\u786e\u8ba4\u9000\u51fa\u6309\u94ae", statusView);
					giveupDialog.dismiss();
					finish();
				}

				@Override
				public void onExtra() {
					AnalyticsUtil.trackElementClick("\u5ba1\u6838\u9875\u9762-\u4eba\u8138\u8bc6\u522b-\u6211\u8981\u624b\u52a8\u62cd\u7167", statusView);
                    // Request code 200 pairs with the result-code check in onActivityResult.
                    openActivityForResult(SelfPhotoActivity.class, 200);
					if (giveupDialog != null && giveupDialog.isShowing()) {
						giveupDialog.dismiss();
					}
				}
			});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void back(View view) {
		final GiveupDialog giveupDialog = new GiveupDialog(this,
				"\u4eb2~\u60a8\u8ddd\u79bb\u653e\u6b3e\u53ea\u5269\u6700\u540e\u4e00\u6b65\u4e86\u54e6\uff0c\u5b8c\u6210\u8ba4\u8bc1\u540e1\u5c0f\u65f6\u653e\u6b3e", "\u7ee7\u7eed\u8ba4\u8bc1", "\u786e\u8ba4\u9000\u51fa", true);
		if (!isFinishing()) {
			if (!giveupDialog.isShowing()) {
				giveupDialog.show();
			}
		}
		giveupDialog.setListener(new GiveupDialog.OnGiveupActionListener() {
			@Override
			public void onContinue() {
				giveupDialog.dismiss();
			}

			@Override
			public void onExit() {
				giveupDialog.dismiss();
				finish();
			}

			@Override
			public void onExtra() {
				openActivityForResult(SelfPhotoActivity.class, 200);
				if (giveupDialog != null && giveupDialog.isShowing()) {
					giveupDialog.dismiss();
				}
			}
		});
	}


	@Override
	protected void onPause() {
		// The operation log is written before super.onPause here, and after super.onResume below.
		dbManager.saveOperationLog("043","RealNameActivity","", OP_type.onPause);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dbManager.saveOperationLog("043","RealNameActivity","", OP_type.onResume);
	}

	// auto generated joinPoint/pointCut

    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory localJoinPointFactory = new Factory("RealNameActivity.java", RealNameActivity.class);
        // Builds the static join point once for the class; onClick wraps each click in a join
        // point built from it.
        onClickJoinPoint = localJoinPointFactory.makeSJP("method-execution", localJoinPointFactory.makeMethodSig("1", "onClick", "com.dalvario.modules.dagongloan.real.view.RealNameActivity", "android.view.View", "v", "", "void"), 162);
    }

    /* handle event when performing onclick */
    @Override
    public void onClick(View v){
        // The join point is created before dispatch, and the finally block reports it to the click
        // aspect even when a case returns early.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.iv_idcard_1: {
                    AnalyticsUtil.trackElementClick("\u5ba1\u6838\u9875\u9762-\u4eba\u8138\u8bc6\u522b-\u62cd\u8eab\u4efd\u8bc1\u5165\u53e3", idCardImageView);
                    trackEvent("renlianshibie_shenfenzheng");
                    Intent idcardIntent = new Intent(RealNameActivity.this, IDCardScanActivity.class);
                    // Side 0 with a non-vertical layout is the same request as the scan started
                    // from the confirm dialog.
                    idcardIntent.putExtra("side", 0);
                    idcardIntent.putExtra("isvertical", false);
                    startActivityForResult(idcardIntent, idCardRequestCode);
                    break;
                }

                case R.id.tv_idcard_problem: {
                    // 无法识别点击事件
                    AnalyticsUtil.trackElementClick("\u5ba1\u6838\u9875\u9762-\u4eba\u8138\u8bc6\u522b-\u65e0\u6cd5\u8bc6\u522b\u5165\u53e3", idCardProblemView);
                    showIdCardDialog(0);
                    break;
                }

                case R.id.btn_idcard_confirm: {
                    // 点击dialog框触发确认事件
                    if (dialog != null) dialog.cancel();
                    if (scanDisabled) {
                        break;
                    }
                    showToast("\u6b63\u5728\u52a0\u8f7d");
                    // The Timer fires once after 166 ms on its own thread. It cancels itself so
                    // that thread ends, then switches to the UI thread to start the scanner.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            timer.cancel();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    trackEvent("renlianshibie_shenfenzheng");
                                    Intent idcardScanIntent = new Intent(RealNameActivity.this, IDCardScanActivity.class);
                                    idcardScanIntent.putExtra("side", 0);
                                    idcardScanIntent.putExtra("isvertical", false);
                                    startActivityForResult(idcardScanIntent, idCardRequestCode);

                                }
                            });
                        }
                    }, 166);
                    break;
                }

                case R.id.live_iv_start: {
                    // 活体检测
                    trackEvent("renlianshibie_huotishibie");
                    // Liveness needs a scanned card first; the early return still goes through the
                    // finally block.
                    if (idCardBitmap == null) {
                        onMessage("\u8bf7\u5148\u62cd\u8eab\u4efd\u8bc1");
                        return;
                    }

                    AnalyticsUtil.trackElementClick("\u5ba1\u6838\u9875\u9762-\u4eba\u8138\u8bc6\u522b-\u6d3b\u4f53\u8bc6\u522b\u5165\u53e3", liveImageView);
                    // The liveness screen returns its result through the ObjectCallback as a
                    // FaceIDDataStruct, or null on failure.
                    openActivity(LivenessActivity.class, new ObjectCallback() {

                        @Override
                        public void onObject(Object object) {
                            FaceIDDataStruct mFaceIDDataStruct = (FaceIDDataStruct) object;
                            if (mFaceIDDataStruct != null) {
                                faceModel.liveInformation.delta = mFaceIDDataStruct.delta;
                                Map<String, byte[]> images = mFaceIDDataStruct.images;
                                // The struct's image map is keyed "image_best" and "image_env";
                                // the best frame is shown and both are kept as Base64.
                                byte[] image_best = images.get("image_best");
                                byte[] image_env = images.get("image_env");
                                Bitmap bm = BitmapFactory.decodeByteArray(image_best, 0, image_best.length);
                                bestImageBase64 = Base64.encodeToString(image_best, Base64.DEFAULT);
                                envImageBase64 = Base64.encodeToString(image_env, Base64.DEFAULT);
                                Log.e("hj", "image_env length: " + envImageBase64.length());
                                liveImageView.setImageBitmap(bm);
                                liveImageView.setBackgroundColor(Color.parseColor("#eef0f2"));
                            } else {
                                onMessage("\u9a8c\u8bc1\u5931\u8d25");
                            }

                            // Only switches the button to active; unlike onActivityResult it never
                            // resets it to the default background.
                            if (idCardBitmap == null || TextUtils.isEmpty(portraitBase64) || portraitBase64.length() <= 0
                                    || bestImageBase64 == null || bestImageBase64.length() <= 0) {

                            } else {
                                nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                            }
                        }
                    });
                    break;
                }

                case R.id.btn_next_ok: {
                    // 点击下一部返回结果
                    if (idCardBitmap == null || portraitBase64 == null || bestImageBase64 == null) {
                        showToast("\u8bf7\u5148\u5b8c\u6210\u4ee5\u4e0a\u6b65\u9aa4");
                        return;
                    }

                    AnalyticsUtil.trackElementClick("\u5ba1\u6838\u9875\u9762-\u4eba\u8138\u8bc6\u522b-\u5b8c\u6210\u4eba\u8138\u8bc6\u522b\u6309\u94ae", nextButton);
                    showProgressDialog("\u6b63\u5728\u4e0a\u4f20\u4fe1\u606f,\u8bf7\u7a0d\u540e", false);
                    faceModel.uuid = uuid;
                    faceModel.idCardInformation.idCardPositive = idCardBase64;
                    faceModel.idCardInformation.portraitImg = portraitBase64;
                    faceModel.liveInformation.image_best = bestImageBase64;
                    faceModel.liveInformation.image_env = envImageBase64;

                    // The model is serialised to one JSON string and sent with the cached order
                    // id.
                    String param = JsonUtils.toJsonString(faceModel);
                    presenter.checkStatus(orderNumber.id, param);
                    break;
                }

                case R.id.dagongloan_iv_message: {
                    // 联系客服
                    Intent intent = new Intent(this, CustomerConstact.class);
                    // Type 7 is passed to the customer-contact screen as an extra.
                    intent.putExtra("type", 7);
                    startActivity(intent);
                    break;
        		}
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

}
