/*
 * Runs the welcome and login flow: it resolves the host for a corp code, obtains a session,
 * fetches the user info, saves it and reports the outcome to the presenter, then registers the
 * device. After login, getAppData starts several independent requests whose results go into
 * MainApplication static state or shared preferences. Failures are reported to the presenter as
 * either necessary or unnecessary data. Subscriptions are kept in fields so close() can cancel
 * them. The static mSubscription is shared by static and instance methods, so only the most recent
 * of those calls is cancelled. downloadStartUpImg reads AD_IMG_URL, so getCloudSetting must have
 * filled it first.
 */
package com.galmetra.android.defaults.uc.model;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.business.init.InitCenter;
import com.galmetra.android.defaults.app.core.engine.util.AESUtil;
import com.galmetra.android.defaults.app.core.engine.util.NetUtil;
import com.galmetra.android.defaults.app.core.engine.util.SessionUtil;
import com.galmetra.android.defaults.app.core.engine.util.SsoSessionUtil;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.CloudSetting;
import com.galmetra.android.defaults.app.mapper.MobileApp;
import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.android.defaults.app.utils.AppPathUtil;
import com.galmetra.android.defaults.app.utils.DeviceInfoUtil;
import com.galmetra.android.defaults.dis.api.DiscoverService;
import com.galmetra.android.defaults.home.domain.PopularizeInfo;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.defaults.live.api.VHallLiveService;
import com.galmetra.android.defaults.square.api.SquareService;
import com.galmetra.android.defaults.square.repository.MobileAppLocalDataSource;
import com.galmetra.android.defaults.square.util.MobileAppUtil;
import com.galmetra.android.defaults.uc.api.UcService;
import com.galmetra.android.defaults.uc.domain.MobileAppRel;
import com.galmetra.android.defaults.uc.presenter.IWelcomePresenter;
import com.galmetra.android.defaults.uc.repository.LoginLocalDataSource;
import com.galmetra.android.defaults.uc.repository.WelcomeLocalDataSource;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.galmetra.android.mc.util.AppInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class WelcomeModel {
	/**
	 * Static and shared by the login chains and the static fetchers; each assignment replaces the
	 * previous handle, so close() reaches only the latest one.
	 */
	private static Subscription mSubscription;
	/**
	 * Startup ad image URL; written by getCloudSetting, read by downloadStartUpImg, and reset to
	 * empty when the server returns no ad.
	 */
	public static String AD_IMG_URL = "";
	private Subscription mCloudSettingSubscription;
	private Subscription mMobileAppSubscription;
	private Subscription mSnapShotSubscription;

	private IWelcomePresenter mIWelcomePresenter;

	private String tokenFlag;

	public WelcomeModel(IWelcomePresenter presenter) {
		mIWelcomePresenter = presenter;
	}

	/**
	 * Each step starts only after the previous one emits, and the values emitted by the host
	 * lookup and session steps are ignored, so only their order matters. An error from any of the
	 * three steps lands in onError below.
	 */
	public void getUserInfo(final String corpCode, final String loginName, final String password) {

		final Observable<String> getHostNameStepOne = NetUtil.getHostNameByCorpcode(corpCode);

		mSubscription = getHostNameStepOne
				.compose(RxJavaUtil.<String>applySchedulers())
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return SessionUtil.getSessionId(corpCode, loginName, password);
					}
				})
				.flatMap(new Func1<String, Observable<UserInfo>>() {
					@Override
					public Observable<UserInfo> call(String s) {
						UcService service = ServiceManager.getService(UcService.class);
						Observable<ResponseModel<UserInfo>> getUserInfoStepTwo = service.getUserInfo();
						return getUserInfoStepTwo.compose(RxJavaUtil.<UserInfo>applySchedulersAndHandleError());
					}
				})
				.compose(RxJavaUtil.<UserInfo>applySchedulers())
				.subscribe(new Observer<UserInfo>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						AppErrorInfo appErrorInfo = ThrowableUtil.throwableToAppErrorInfo(e);

						// error code 20001: the password has to be modified
						if (String.valueOf(20001).equals(appErrorInfo.getErrorCode())) {
							mIWelcomePresenter.needModifyPwd(corpCode, loginName, password);
						} else {
							// The data always gets overwritten: with the decoded cause when one
							// qualifies, otherwise with an empty string.
							String aesCode = "";
							String data = appErrorInfo.getCause();
							// an AES-encrypted hex cause is decoded into the error data
							if (StringUtils.isNotEmpty(data) && StringUtils.isHexString(data) && data.length() > 4) {
								aesCode = AESUtil.decode(data);
							}
							appErrorInfo.setData(aesCode);
							mIWelcomePresenter.loginFailure(appErrorInfo);
						}
					}

					@Override
					public void onNext(UserInfo userInfo) {

						// The user info is stored with the DES-encrypted password, so this method
						// never saves the plain password.
						String desPassword = DesEncrypt.encrypt(password, "DES_KEY_PLACEHOLDER");
						userInfo.setPassword(desPassword);

						userInfo.setLastLoginTime(new Date().getTime());
						// The in-memory user is set before it is saved and before loginSuccess, so
						// code reacting to success sees the new user.
						MainApplication.setUserInfo(userInfo);
						LoginLocalDataSource.saveUserInfo(userInfo);
						LoginLocalDataSource.updateAutoLoginSp(true);
						mIWelcomePresenter.loginSuccess();
						// setMobileInfo reads the current user id from MainApplication, so it must
						// run after setUserInfo; registration starts after loginSuccess and its
						// outcome is ignored.
						registerMobileAppRel(setMobileInfo());
					}
				});
	}

	/**
	 * Single sign-on variant of getUserInfo: the session comes from a signed timestamp instead of
	 * a password, so nothing is encrypted and there is no password-change branch.
	 */
	public void getSsoUserInfo(final String corpCode, final String userId, final String timeStampSign, final Long timeStamp) {

		final Observable<String> getHostNameStepOne = NetUtil.getHostNameByCorpcode(corpCode);

		mSubscription = getHostNameStepOne
				.compose(RxJavaUtil.<String>applySchedulers())
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return SsoSessionUtil.getSessionId(corpCode, userId, timeStampSign, timeStamp);
					}
				})
				.flatMap(new Func1<String, Observable<UserInfo>>() {
					@Override
					public Observable<UserInfo> call(String s) {
						UcService service = ServiceManager.getService(UcService.class);
						Observable<ResponseModel<UserInfo>> getUserInfoStepTwo = service.getUserInfo();
						return getUserInfoStepTwo.compose(RxJavaUtil.<UserInfo>applySchedulersAndHandleError());
					}
				})
				.compose(RxJavaUtil.<UserInfo>applySchedulers())
				.subscribe(new Observer<UserInfo>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						AppErrorInfo appErrorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
						mIWelcomePresenter.loginFailure(appErrorInfo);
					}

					@Override
					public void onNext(UserInfo userInfo) {
						userInfo.setLastLoginTime(new Date().getTime());
						MainApplication.setUserInfo(userInfo);
						LoginLocalDataSource.saveUserInfo(userInfo);
						LoginLocalDataSource.updateAutoLoginSp(true);
						mIWelcomePresenter.loginSuccess();
						registerMobileAppRel(setMobileInfo());
					}
				});
	}

	/**
	 * Fire-and-forget: every callback is empty, so a failure is silent, and the subscription is
	 * not kept, so close() cannot cancel it.
	 */
	public void registerMobileAppRel(MobileAppRel mobileAppRel) {
		UcService ucService = ServiceManager.getService(UcService.class);
		Observable<ResponseModel<Boolean>> registerMobileAppRel = ucService.registerMobileAppRel(mobileAppRel);
		registerMobileAppRel.compose(RxJavaUtil.<Boolean>applySchedulersAndHandleError()).subscribe(new Observer<Boolean>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Boolean aBoolean) {
			}
		});
	}

	/**
	 * Only builds the request from MainApplication state; the device token is whatever
	 * MainApplication.device_token holds when this runs.
	 */
	private MobileAppRel setMobileInfo() {
		tokenFlag = "umeng";
		MobileAppRel mobileAppRel = new MobileAppRel();
		mobileAppRel.setAppId("APP_ID_PLACEHOLDER");
		mobileAppRel.setUserId(MainApplication.getCurrentUserId());
		mobileAppRel.setOsFlag("and");
		mobileAppRel.setDeviceId(DeviceInfoUtil.getDeviceId(MainApplication.getInstance()));
		mobileAppRel.setToken(MainApplication.device_token);
		mobileAppRel.setCorpCode(MainApplication.getCorpCode());
		return mobileAppRel;
	}

	/**
	 * The requests start in sequence but none waits for another, so they finish in any order;
	 * InitCenter.initAfterLogin runs synchronously between them.
	 */
	public void getAppData() {
		getCloudSetting();
		getMobileAppList();
		getIsFirstLogin(MainApplication.getCurrentUserId());
		InitCenter.initAfterLogin(MainApplication.getInstance());
		registerVhallUser();
		getLinkHttps();
		getSnapshotForbidMap();
	}

	/**
	 * A two-step chain: first it fetches the startup-page promotions and caches the first one as
	 * the ad, then it loads and saves the cloud setting for the current version name.
	 * loadNecessaryDataSuccess fires only when both requests succeed; a failure in either one goes
	 * to loadNecessaryDataFailed.
	 */
	public void getCloudSetting() {

		Observable<ResponseModel<List<PopularizeInfo>>> popularizeInfo = ServiceManager.getService(UcService.class)
				.listEnabledInfoByType("STARTUP_PAGE");

		Observable<List<PopularizeInfo>> popularizeStep1 = popularizeInfo.compose(RxJavaUtil
				.<List<PopularizeInfo>>applySchedulersAndHandleError());

		Observable<CloudSetting> cloudSettingStep1 = popularizeStep1
				.map(new Func1<List<PopularizeInfo>, Observable<Void>>() {
					@Override
					public Observable<Void> call(List<PopularizeInfo> popularizeInfoList) {
						// Only the first entry is used; for example, imagePath "x/img" and
						// subFileName2 "a.jpg" give "x/img/a.jpg". For an empty list only
						// AD_IMG_URL is cleared, and the content URL and title saved by an earlier
						// run stay in preferences.
						if (popularizeInfoList != null && popularizeInfoList.size() > 0) {
							PopularizeInfo popularizeInfo = popularizeInfoList.get(0);
							String imgUrl = popularizeInfo.getImagePath() +
									"/" + popularizeInfo.getSubFileName2();
							AD_IMG_URL = imgUrl;
							TbcSharedpreferences.save("AD_IMG_URL", imgUrl);
							TbcSharedpreferences.save("AD_CONTENT_URL", popularizeInfo.getLinkUrl());
							TbcSharedpreferences.save("AD_CONTENT_TITLE", popularizeInfo.getLinkTitle());
						} else {
							AD_IMG_URL = "";
						}
						// The returned value is never read; the flatMap below ignores its argument
						// and uses the emission only as a trigger for the cloud setting request.
						return null;
					}
				})
				.flatMap(new Func1<Observable<Void>, Observable<CloudSetting>>() {
					@Override
					public Observable<CloudSetting> call(Observable<Void> voidObservable) {
						UcService service = ServiceManager.getService(UcService.class);
						String currentVersion = AppInfoUtil.getVersionName(MainApplication.getInstance());
						Observable<ResponseModel<CloudSetting>> cloudSettingObservable = service.loadCloudSetting(currentVersion, "android");
						return cloudSettingObservable.compose(RxJavaUtil.<CloudSetting>applySchedulersAndHandleError());
					}
				});

		mCloudSettingSubscription = cloudSettingStep1
				.map(new Func1<CloudSetting, Void>() {
					@Override
					public Void call(CloudSetting cloudSetting) {
						// When the server omits settingId, the current user id is used instead; a
						// null cloudSetting is passed to saveCloudSetting unchanged.
						if (cloudSetting != null && cloudSetting.getSettingId() == null) {
							cloudSetting.setSettingId(MainApplication.getCurrentUserId());
						}
						WelcomeLocalDataSource.saveCloudSetting(cloudSetting);
						return null;
					}
				})
				.compose(RxJavaUtil.<Void>applySchedulers())
				.subscribe(new Observer<Void>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						AppErrorInfo errorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
						mIWelcomePresenter.loadNecessaryDataFailed(errorInfo);
					}

					@Override
					public void onNext(Void w) {
						mIWelcomePresenter.loadNecessaryDataSuccess();
					}
				});
	}

	/**
	 * Runs on a plain thread outside Rx and overwrites welcome.jpg in the image cache directory.
	 * An empty AD_IMG_URL makes new URL throw, and a non-200 response throws too; both are caught
	 * and printed, so the caller is never told whether the download worked.
	 */
	public void downloadStartUpImg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String imgUrl = AD_IMG_URL;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(imgUrl);
					conn = (HttpURLConnection) url.openConnection();
					// Only the connect timeout is set, at 6 * 1000 = 6000 ms; reading the body has
					// no timeout here.
					conn.setConnectTimeout(6 * 1000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inStream = conn.getInputStream();
						readAsFile(inStream, new File(AppPathUtil.getImageDiskCacheDir(MainApplication.getInstance()).getPath(), "welcome.jpg"));
					} else {
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * 从输入流中获取数据
	 *
	 * @param inStream
	 *            输入流
	 * @param file
	 *            保存到本地的image
	 *
	 * @throws Exception
	 */

	public void readAsFile(InputStream inStream, File file) throws Exception {
		// The file is created or truncated before any byte is read; bytes are copied in 1024-byte
		// chunks until read returns -1, and both streams are closed in finally even when a write
		// fails.
		FileOutputStream outStream = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			outStream.close();
			inStream.close();
		}
	}

	/**
	 * Static and independent of the presenter; any error hides the feature by storing false.
	 */
	public static void canShowImall() {
		UcService service = ServiceManager.getService(UcService.class);
		Observable<ResponseModel<Boolean>> status = service.isShowFuLiShe();
		mSubscription = status.compose(RxJavaUtil.<Boolean>applySchedulersAndHandleError()).subscribe(new Observer<Boolean>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				MainApplication.setIsShowFuLiShe(false);
			}

			@Override
			public void onNext(Boolean aBoolean) {
				MainApplication.setIsShowFuLiShe(aBoolean);
			}
		});
	}

	/**
	 * The keys "mc" and "imall" drive setIsShowCurrent and setIsShowFuLiShe. Boolean.TRUE.equals
	 * treats a missing key or null value as false. On error, only the FuLiShe flag is reset and
	 * the current flag is left as it was.
	 */
	public static void getVisibleMap() {
		UcService service = ServiceManager.getService(UcService.class);
		Observable<ResponseModel<Map<String, Boolean>>> visibleMap = service.getVisibleMap(MainApplication.getCorpCode());
		mSubscription = visibleMap.compose(RxJavaUtil.<Map<String, Boolean>>applySchedulersAndHandleError())
				.subscribe(new Observer<Map<String, Boolean>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						MainApplication.setIsShowFuLiShe(false);
					}

					@Override
					public void onNext(Map<String, Boolean> mapBoolean) {
						if (mapBoolean != null) {
							MainApplication.setIsShowCurrent(Boolean.TRUE.equals(mapBoolean.get("mc")));
							MainApplication.setIsShowFuLiShe(Boolean.TRUE.equals(mapBoolean.get("imall")));
						}
					}
				});
	}

	/**
	 * Inside the flatMap, the list is saved through saveMaterialInfo and then the local data
	 * source before it is re-emitted. An empty list is still saved, then reported as an
	 * unnecessary-data failure with code "data is null".
	 */
	public void getMobileAppList() {
		Observable<ResponseModel<List<MobileApp>>> mobileAppListenLoadIcon = ServiceManager.getService(SquareService.class)
				.listMobileApp("ANDROID");
		Observable<List<MobileApp>> mobileAppListenLoadIconStep1 = mobileAppListenLoadIcon.
				compose(RxJavaUtil.<List<MobileApp>>applySchedulersAndHandleError());

		mMobileAppSubscription =
				mobileAppListenLoadIconStep1.flatMap(
						new Func1<List<MobileApp>, Observable<List<MobileApp>>>() {
							@Override
							public Observable<List<MobileApp>> call(List<MobileApp> appList) {
								MobileAppUtil.saveMaterialInfo(appList);
								MobileAppLocalDataSource.saveMobileAppList(appList);
								return Observable.just(appList);
							}
						}
				)
						.compose(RxJavaUtil.<List<MobileApp>>applySchedulers())
						.subscribe(new Observer<List<MobileApp>>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								AppErrorInfo errorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
								mIWelcomePresenter.loadUnnecessaryDataFailed(errorInfo);
							}

							@Override
							public void onNext(List<MobileApp> appList) {
								if (ListUtil.isEmptyList(appList)) {
									AppErrorInfo errorInfo = new AppErrorInfo();
									errorInfo.setErrorCode("data is null");
									errorInfo.setCause("应用列表数据为空");
									mIWelcomePresenter.loadUnnecessaryDataFailed(errorInfo);
								}
							}
						});
	}

	/**
	 * Static; the result is only printed and errors are ignored, so nothing in the app state
	 * depends on it.
	 */
	public static void getIsFirstLogin(String userId) {
		UcService ucService = ServiceManager.getService(UcService.class);
		Observable<ResponseModel<Boolean>> isAppFirstInAndAddCoin = ucService.isAppFirstInAndAddCoin(userId);
		mSubscription = isAppFirstInAndAddCoin.compose(RxJavaUtil.<Boolean>applySchedulersAndHandleError())
				.subscribe(new Observer<Boolean>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(Boolean aBoolean) {
						System.out.print(aBoolean);
					}
				});
	}

	/**
	 * Fire-and-forget like registerMobileAppRel: results and errors are dropped and the
	 * subscription is not kept.
	 */
	public void registerVhallUser() {
		VHallLiveService vHallLiveService = ServiceManager.getService(VHallLiveService.class);

		Observable<ResponseModel<String>> vhallStringResponseModel = vHallLiveService.createThirdAccount(MainApplication.getCurrentUserId(), "VHALL", MainApplication.getCorpCode());

		vhallStringResponseModel.compose(RxJavaUtil.<String>applySchedulersAndHandleError())
				.subscribe(new Observer<String>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(String s) {
					}
				});
	}

	/**
	 * Stores the H5 protocol link in MainApplication; on error the previously stored link stays,
	 * and the subscription is not kept.
	 */
	public static void getLinkHttps() {
		UcService ucService = ServiceManager.getService(UcService.class);
		Observable<ResponseModel<String>> linkHttps = ucService.getH5Protocol();
		linkHttps.compose(RxJavaUtil.<String>applySchedulersAndHandleError()).subscribe(new Observer<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(String s) {
				MainApplication.setLinkHttps(s);
			}
		});
	}

	/**
	 * Each map entry becomes its own preference key holding a boolean value; a null map stores
	 * nothing, and an error counts only as unnecessary data.
	 */
	public void getSnapshotForbidMap() {
		UcService service = ServiceManager.getService(UcService.class);

		mSnapShotSubscription = service.getSnapshotForbidMap()
				.compose(RxJavaUtil.<Map<String, Boolean>>applySchedulersAndHandleError())
				.subscribe(new Subscriber<Map<String, Boolean>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						AppErrorInfo appErrorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
						mIWelcomePresenter.loadUnnecessaryDataFailed(appErrorInfo);
					}

					@Override
					public void onNext(Map<String, Boolean> stringBooleanMap) {
						if (stringBooleanMap != null) {
							for (Map.Entry<String, Boolean> booleanEntry : stringBooleanMap.entrySet()) {
								TbcSharedpreferences.save(booleanEntry.getKey(), booleanEntry.getValue());
							}
						}
					}
				});
	}

	/**
	 * Only active handles are unsubscribed, so calling close twice does no harm; requests whose
	 * subscriptions are not stored in fields keep running.
	 */
	public void close() {
		if (mSubscription != null && !mSubscription.isUnsubscribed()) {
			mSubscription.unsubscribe();
		}
		if (mCloudSettingSubscription != null && !mCloudSettingSubscription.isUnsubscribed()) {
			mCloudSettingSubscription.unsubscribe();
		}
		if (mMobileAppSubscription != null && !mMobileAppSubscription.isUnsubscribed()) {
			mMobileAppSubscription.unsubscribe();
		}

		if (mSnapShotSubscription != null && !mSnapShotSubscription.isUnsubscribed()) {
			mSnapShotSubscription.unsubscribe();
		}
	}

	/**
	 * Replaces the shared static handle; a null result or an error leaves the current link flag
	 * unchanged.
	 */
	public void isShowLink() {
		DiscoverService discoverService = ServiceManager.getService(DiscoverService.class);
		Observable<ResponseModel<Boolean>> isShowLink = discoverService.canShowLink();
		mSubscription = isShowLink.compose(RxJavaUtil.<Boolean>applySchedulersAndHandleError()).subscribe(new Observer<Boolean>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Boolean aBoolean) {
				if (aBoolean != null) {
					MainApplication.setIsShowLink(aBoolean);
				}
			}
		});
	}
}
