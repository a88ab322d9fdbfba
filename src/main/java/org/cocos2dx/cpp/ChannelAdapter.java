/*
 * Connects the game's native code to the channel SDK, whose entry point is the ISDKPlatform
 * singleton. Lifecycle calls from AppActivity are forwarded to the platform, and static entry
 * points start SDK work on the UI thread: init, login, purchase, order patching, account bind,
 * unbind and switch, and sharing. Each SDK callback either records login state in the static
 * fields or passes a result or numeric code back to native code. It does so through a run...
 * helper that queues the native call with Cocos2dxGLSurfaceView.queueEvent. onCreate must run
 * first because it stores the activity that the other methods dereference, and onDestroy clears it
 * again.
 */
package org.cocos2dx.cpp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.AppsFlyer.AppsFlyerHelper;
import com.changyou.isdk.core.callback.ISDKCallback;
import com.changyou.isdk.core.exception.ISDKException;
import com.changyou.isdk.core.utils.LogUtil;
import com.changyou.isdk.core.utils.StringUtils;
import com.changyou.isdk.game.ISDKPlatform;

import java.io.UnsupportedEncodingException;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.apache.commons.codec.binary.Base64;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAdapter {
	/**
	 * Set by onCreate and cleared by onDestroy. Every method that uses it expects a live activity,
	 * so calls before onCreate or after onDestroy throw NullPointerException.
	 */
	private static AppActivity m_Context = null;
	
	/**
	 * Set to true by init's callback whether the SDK reports success or error, so it means the
	 * init attempt finished, not that it succeeded.
	 */
	private static boolean m_isInit = false;
	/**
	 * True only after a login or account switch callback has parsed the response. Each switch
	 * clears it up front, and login errors clear it too.
	 */
	private static boolean m_isLoginSuccess = false;
	/**
	 * Empty until a login or switch succeeds; m_uid stays null until then, and purchase and patch
	 * pass it as the user id.
	 */
	private static String m_token = "";
	private static String m_uid;
	
	public static void onCreate(AppActivity context, Bundle savedInstanceState){
		// Must be stored before init() below, because init posts its work through this activity.
		m_Context = context;

        //handle native crash dump files for hockeyapp
        NativeCrashManager.handleDumpFiles(m_Context, "00000000000000000000000000000000");
        
		//初始化AppFlyer渠道
		AppsFlyerHelper.init(m_Context);
		
		// init only posts a Runnable, so SDK initialisation completes on the UI thread after
		// onCreate has returned.
		init();
	}
	
	public static void onDestroy(AppActivity context){
		ISDKPlatform.getInstance().onDestroy(context);
		// From here on, any static entry point that posts to m_Context would fail until onCreate
		// runs again.
		m_Context = null;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		// Uses the stored activity rather than a parameter, so results are forwarded only while
		// onCreate's activity is still held.
		ISDKPlatform.getInstance().onActivityResult(m_Context, requestCode, resultCode, data);
	}

	public static void onResume(AppActivity context){
		ISDKPlatform.getInstance().onResume(context);
		//for the hockeyapp,put this call in it onResume() to help HockeyApp discovers new crashes
		CrashManager.register(context, "00000000000000000000000000000000", new CrashManagerListener() {
            @Override 
            public boolean shouldAutoUploadCrashes() {
                return true;
            }
        });
	}
	
	public static void onPause(AppActivity context){
		ISDKPlatform.getInstance().onPause(context);
	}
	
	public static void onStop(AppActivity context){
		ISDKPlatform.getInstance().onStop(context);
	}
	
	/**
	 * Null until the first successful login or account switch.
	 */
	public static String getUID(){
		return m_uid;
	}
	
	public static boolean getIsInit(){
		return m_isInit;
	}
	
	public static boolean getIsLoginSuccess(){
		return m_isLoginSuccess;
	}
	
	public static String getToken(){
		return m_token;
	}

	public static String getDeviceId(){
		// Read inside init's callbacks to build the analytics customer id, so it depends on
		// m_Context being set.
		return ISDKPlatform.getInstance().getMbiDeviceID(m_Context);
	}

	public static String getMediaChannelId(){
		return ISDKPlatform.getInstance().getMediaChannelId();
	}
	
	public static void restartGame(){
		m_Context.restartGame();
	}

	public static void openPackageUrl(){
	    	// Tries the store app's market scheme first; if no activity handles it,
	    	// ActivityNotFoundException falls back to opening the same listing over https.
	    	try {
	    		m_Context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyou.interstellarwar")));
	    	} catch (ActivityNotFoundException anfe) {
	    		m_Context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cyou.interstellarwar")));
	    	}
	}
	
	/**
	 * No native callback is queued on success; the result is visible only through
	 * getIsLoginSuccess, getUID and getToken. Failures queue error code 2.
	 */
	public static void doLogin(){
		 m_Context.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	try {
			        	
			        	ISDKPlatform.getInstance().getAccountToken( m_Context,new ISDKCallback<String>() {
			   	            
							@Override
							public void onSuccess(String data) {
								LogUtil.i(data);
								try {
									JSONObject json = new JSONObject(data);
									// uid is read before token, so a response without "token"
									// updates m_uid, leaves the login flag unchanged and only logs
									// the JSONException.
									m_uid = json.getString("uid");
									m_token = json.getString("token");
									m_isLoginSuccess = true;
									Log.d("ChannelAdapter","uid: " + m_uid);


								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}
								
							}
			   		 		@Override
			   	            public void onError(ISDKException e) {
			   	                
			   					LogUtil.e(e.getMessage());
			   					
		   						m_isLoginSuccess = false;
		   					    // Code 2 tells native code the login step failed.
		   					    runNativeOnHandleChannelError(2); //登录
		   					
			   	            }
			   	        });
		   		 
				} catch (Exception e) {
					e.printStackTrace();
					// An exception thrown while starting the request is reported with the same
					// code 2 as an SDK error.
					m_isLoginSuccess = false;
					runNativeOnHandleChannelError(2);
				}
		        }
		    }); 
	}
	
	/**
	 * Starts SDK init with a fixed log name, release type 0 and dialogs enabled. Both callbacks
	 * mark init as done and set the analytics customer id.
	 */
	public static void init(){
		 m_Context.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	
		        	try {
						
			        	Bundle params = new Bundle();
			    		params.putString("mbiLog", "StarFuryLog");
			    		params.putInt("releaseType", 0);
			    		params.putBoolean("showDialog", true);
			    		ISDKPlatform.getInstance().init(m_Context, params, new ISDKCallback<String> () {
				   	            @Override
				   	            public void onSuccess(String msg) {
				   	               
				   	            	LogUtil.i(msg);

				   	            	m_isInit = true;

									try {
										// The customer id is the Base64 of the device id's UTF-8
										// bytes; for example "abc" gives bytes 61 62 63, which
										// encode to "YWJj".
										byte[] b = Base64.encodeBase64(getDeviceId().getBytes("UTF-8"));
										//appsflyer的customerID为设备ID(DeviceId)的 base 64 编码
										AppsFlyerHelper.setCustomerUserId(new String(b));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

				   	            }
				   		 		@Override
				   	            public void onError(ISDKException e) {
				   	                
				   					LogUtil.e(e);
			    		
			    					// An SDK init error is treated like success here: the flag is
			    					// set and no native error code is sent.
			    					m_isInit = true;
		    					
									try {
										byte[] b = Base64.encodeBase64(getDeviceId().getBytes("UTF-8"));
										//appsflyer的customerID为设备ID(DeviceId)的 base 64 编码
										AppsFlyerHelper.setCustomerUserId(new String(b));
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
			    					
				   	            }
				   	        });
				} catch (Exception e) {
					e.printStackTrace();
					// Code 1 is sent only when starting init throws, not when the SDK reports an
					// error through onError.
					runNativeOnHandleChannelError(1);
				}
		        }
		    }); 
	}
	
	/**
	 * purchaseInfo is a JSON object whose keys are copied into SDK keys, for example serverID to
	 * groupId and extralInfo to pushInfo. A missing key throws JSONException, which the outer
	 * catch only prints, so native code gets no error for malformed input.
	 */
	public static void purchase(final String purchaseInfo) {
        m_Context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
					JSONObject purchaseinfo = new JSONObject(purchaseInfo);

		        	Bundle params = new Bundle();
		    		params.putString(ISDKPlatform.PROTOCOL_USER_ID, m_uid);
		    		
		    		params.putString("groupId", purchaseinfo.getString("serverID"));
		    		params.putString("roleId", purchaseinfo.getString("roleID"));
		    		params.putString("roleName", purchaseinfo.getString("roleName"));
		    		params.putString("pushInfo", purchaseinfo.getString("extralInfo"));
		    		
		    		params.putString("goodsId", purchaseinfo.getString("goodsID"));
		    		params.putString("goodsRegistId", purchaseinfo.getString("goodsRegistID"));
		    		params.putString("goodsName", purchaseinfo.getString("goodsName"));
		    		params.putString("goodsDesc",  purchaseinfo.getString("goodsDesc"));
		    		
		    		params.putString("goodsPrice",  purchaseinfo.getString("goodsPrice"));
		    		params.putString("goodsNum", purchaseinfo.getString("goodsNum"));
		    		
		    		params.putString("channel", "google");
		    		params.putBoolean("showDialog", true);
		    		
		    		// Parsed before the purchase starts, so a non-numeric price such as "abc"
		    		// throws NumberFormatException and the purchase is never sent. "6.99" becomes
		    		// 6.99f and is reported to analytics only on success.
		    		final float pPrice = Float.parseFloat(purchaseinfo.getString("goodsPrice"));
		    		ISDKPlatform.getInstance().purchase(m_Context, params, new ISDKCallback<String> () {
			   	            @Override
			   	            public void onSuccess(String data) {
			   	               
			   	            	LogUtil.d(data);
			   	         
			   	            	// Native code receives the whole callback string, not a single
			   	            	// field of it.
			   	            	runNativeOnPurchaseSuccessResult(data);
			   	            	
			   	            	//set Appflyer
			   	            	AppsFlyerHelper.setPurchaseEvent(pPrice);
			   	           
			   	            }
			   		 		@Override
			   	            public void onError(ISDKException e) {
			   	                
			   					LogUtil.e(e.getMessage());
				   					
		   						// Code 3 marks a payment failure; patch reports its errors with
		   						// the same code.
		   						runNativeOnHandleChannelError(3);// 3支付
				   					
			   	            }
			   	        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
  
    /**
     * Asks the SDK to deliver outstanding orders for the current uid. An empty success message
     * means there were none, and nothing is forwarded to native code on success.
     */
    public static void patch() {
        m_Context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
		        	Bundle params = new Bundle();
		    		params.putString(ISDKPlatform.PROTOCOL_USER_ID, m_uid);
		    		params.putString("channel", "google");
			    	ISDKPlatform.getInstance().patch(m_Context, params, new ISDKCallback<String> () {
			   	            @Override
			   	            public void onSuccess(String msg) {
			   	               
			   	            	LogUtil.d(msg);  
			   	            	if(StringUtils.isEmpty(msg)){
			   	            		LogUtil.d("没有需要补的订单！");
			   	            	}
			   	           
			   	            }
			   		 		@Override
			   	            public void onError(ISDKException e) {
			   	                
			   					LogUtil.e(e.getMessage());
				   					
		   						runNativeOnHandleChannelError(3);// 3支付
				   					
			   	            }
			   	        });
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
            }
        });
    }

    /**
     * Account type 1 is passed for Facebook and 2 for Google in the bind, unbind and switch
     * callbacks. Bind forwards the "oid" field from the response.
     */
    public static void bindFacebookAccount() {
        m_Context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
		        	ISDKPlatform.getInstance().bindFacebookAccount( m_Context,new ISDKCallback<String>() {
			   	            
							@Override
							public void onSuccess(String data) {
								LogUtil.i(data);
								try {
									JSONObject json = new JSONObject(data);
									
									runNativeOnHandleBindSuccessResult(1,json.getString("oid"));
								
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}
								
							}
			   		 		@Override
			   	            public void onError(ISDKException e) {

			   					LogUtil.e(e.getMessage());

								// Errors are routed through handleError, which forwards only one
								// specific error code to native code.
								handleError(e);
			   	            }
			   	        });
		   		 
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

    public static void bindGoogleAccount() {
    	 m_Context.runOnUiThread(new Runnable() {
 	        @Override
 	        public void run() {
		        	try {
		        	ISDKPlatform.getInstance().bindGoogleAccount( m_Context,new ISDKCallback<String>() {
			   	            
							@Override
							public void onSuccess(String data) {
								LogUtil.i(data);
								try {
									JSONObject json = new JSONObject(data);
									
									runNativeOnHandleBindSuccessResult(2,json.getString("oid"));
			
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}
								
							}
			   		 		@Override
			   	            public void onError(ISDKException e) {

			   					LogUtil.e(e.getMessage());

								handleError(e);
			   	            }
			   	        });
		   		 
				} catch (Exception e) {
					e.printStackTrace();
				}
 	        }
		});
		
    }
    
    /**
     * Unbinding needs no response data; only the account type is sent to native code.
     */
    public static void unbindFacebookAccount() {
    	 m_Context.runOnUiThread(new Runnable() {
 	        @Override
 	        public void run() {
		        	try {
		        	ISDKPlatform.getInstance().unbindFacebookAccount( m_Context,new ISDKCallback<String>() {
				   	            
								@Override
								public void onSuccess(String data) {
									LogUtil.i(data);
					   				runNativeOnHandleUnbindSuccessResult(1);
								}
				   		 		@Override
				   	            public void onError(ISDKException e) {

				   					LogUtil.e(e.getMessage());

									handleError(e);
				   	            }
				   	        });
				   		 
					} catch (Exception e) {
						e.printStackTrace();
					}
 	        }
		});
    }
    
    public static void unbindGoogleAccount() {
    	 m_Context.runOnUiThread(new Runnable() {
 	        @Override
 	        public void run() {
		        	try {
		        	ISDKPlatform.getInstance().unbindGoogleAccount( m_Context,new ISDKCallback<String>() {
			   	            
							@Override
							public void onSuccess(String data) {
								LogUtil.i(data);
				   				runNativeOnHandleUnbindSuccessResult(2);
							}
			   		 		@Override
			   	            public void onError(ISDKException e) {

			   					LogUtil.e(e.getMessage());

								handleError(e);
			   	            }
			   	        });
			   		 
				} catch (Exception e) {
					e.printStackTrace();
				}
 	        }
		});
    }
    
    public static void switchFacebookAccount(){
    	
    	// Cleared before the request is posted, so getIsLoginSuccess returns false from now until
    	// the switch callback succeeds.
    	m_isLoginSuccess = false;
    	 m_Context.runOnUiThread(new Runnable() {
 	        @Override
 	        public void run() {
		        	try {
		        	ISDKPlatform.getInstance().switchFacebookAccount( m_Context,true,new ISDKCallback<String>() {
			   	            
							@Override
							public void onSuccess(String data) {
								LogUtil.i(data);
								try {
									JSONObject json = new JSONObject(data);
									// On success the new token, login flag and uid replace the
									// values from the earlier login, and the token is passed to
									// native code with account type 1.
									m_token = json.getString("token");
									m_isLoginSuccess = true;
									m_uid = json.getString("uid");
					   				runNativeOnHandleSwitchSuccessResult(1,m_token);
			
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}
								
							}
			   		 		@Override
			   	            public void onError(ISDKException e) {
			   	                
			   					LogUtil.e(e.getMessage());

								handleError(e);
			   	            }
			   	        });
			   		 
				} catch (Exception e) {
					e.printStackTrace();
				}
 	        }
		});
    }
    
    public static void switchGoogleAccount(){
    	// Same flow as switchFacebookAccount, reporting account type 2.
    	m_isLoginSuccess = false;
    	 m_Context.runOnUiThread(new Runnable() {
 	        @Override
 	        public void run() {
		        	try {
		        	ISDKPlatform.getInstance().switchGoogleAccount( m_Context,true,new ISDKCallback<String>() {
			   	            
							@Override
							public void onSuccess(String data) {
								LogUtil.i(data);
								try {
									JSONObject json = new JSONObject(data);
									m_token = json.getString("token");
									m_isLoginSuccess = true;
									m_uid = json.getString("uid");

									runNativeOnHandleSwitchSuccessResult(2,m_token);
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}
								
							}
			   		 		@Override
			   	            public void onError(ISDKException e) {

			   					LogUtil.e(e.getMessage());

								handleError(e);
			   	            }
			   	        });
			   		 
				} catch (Exception e) {
					e.printStackTrace();
				}
 	        }
		});
    }

	//Appsflyer
	public static void trackEventAppsflyer(String eventName, String eventValues){
		// The event values string is passed to the analytics helper unchanged.
		AppsFlyerHelper.trackEvent(eventName, eventValues);
	}
	
	
	/**
	 * Only error code 90003 reaches native code. Its message is parsed as JSON and the integer
	 * "status" becomes the native error code; for example {"status":5} leads to
	 * nativeOnHandleChannelError(5). Any other code, or a message that is not JSON, is only
	 * logged.
	 */
	public static void handleError(ISDKException e){
		if(e.getErrCode() != 90003){
			LogUtil.e(e.getMessage());
		}else{
			try {
				runNativeOnHandleChannelError(new JSONObject(e.getMessage()).getInt("status"));
			} catch (JSONException jsone) {
				LogUtil.e(jsone.getMessage());
			}
		}
	}
	
	public static void registerGameEvent(String eventID){
		// Forwards a game event id to the SDK's event log for the current activity.
		ISDKPlatform.getInstance().printGameEventLog(m_Context, eventID);
	}
	
	public static native void nativeOnPurchaseSuccessResult(String goodsid);
	/**
	 * Each run... helper queues its native call on the GL renderer thread via queueEvent, so SDK
	 * callbacks on the UI thread never call into native code directly. The arguments are final so
	 * the Runnable can capture them.
	 */
	public static void runNativeOnPurchaseSuccessResult(final String result) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	nativeOnPurchaseSuccessResult(result);
            }
        });
	}
	
	public static native void nativeOnHandleChannelError(int errorCode);
	/**
	 * Receives 1 for init, 2 for login and 3 for payment or patch failures, or a status value
	 * forwarded by handleError.
	 */
	public static void runNativeOnHandleChannelError(final int errorCode) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	nativeOnHandleChannelError(errorCode);
            }
        });
	}

	public static native void nativeOnHandleBindSuccessResult(int accountType,String oid);
	/**
	 * accountType is 1 for Facebook or 2 for Google; oid comes from the bind response.
	 */
	public static void runNativeOnHandleBindSuccessResult(final int accountType,final String oid) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	nativeOnHandleBindSuccessResult(accountType,oid);
            }
        });
	}
	
	public static native void nativeOnHandleUnbindSuccessResult(int accountType);
	/**
	 * Called only from the unbind success callbacks, with the same account type numbering as bind.
	 */
	public static void runNativeOnHandleUnbindSuccessResult(final int accountType) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	nativeOnHandleUnbindSuccessResult(accountType);
            }
        });
	}
	
	public static native void nativeOnHandleSwitchSuccessResult(int accountType,String token);
	/**
	 * Receives the newly stored token after a successful account switch.
	 */
	public static void runNativeOnHandleSwitchSuccessResult(final int accountType,final String token) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	nativeOnHandleSwitchSuccessResult(accountType,token);
            }
        });
	}
	
	public static void openHighlighted(){
		// Delegates to the activity; like the other entry points, it needs onCreate to have run.
		m_Context.openHighlighted();
	}
	
	public static void closeHighlighted(){
		m_Context.closeHighlighted();
	}

	/**
	 * The shared content URL is built from this app's own package name as a store link, with the
	 * image, title and description passed through. Native code receives 1 on success and 0 on any
	 * failure.
	 */
	public static void shareOnFacebook(final String image_URL, final String title,final String des, final String product_URL){
		m_Context.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	try {
		        	String appPackageName = m_Context.getPackageName();
		        	
		        	Bundle params = new Bundle();
		    		params.putString("facebook_share_image_url", image_URL);
		    		params.putString("facebook_share_content_title", title);
		    		params.putString("facebook_share_content_description", des);
		    		// getPackageName makes the store link point at whichever package is running
		    		// this code.
		    		params.putString("facebook_share_content_url", "https://play.google.com/store/apps/details?id=" + appPackageName);
		    		
		    		//测试打印
		    		LogUtil.i(image_URL);
		    		LogUtil.i(title);
		    		LogUtil.i(des);
		    		
		    		ISDKPlatform.getInstance().share(m_Context, params, new ISDKCallback<String>() {
			   	            
							@Override
							public void onSuccess(String data) {
								LogUtil.d(data);
								//分享成功
								runNativeOnShareResultOnFacebook(1);
							}
			   		 		@Override
			   	            public void onError(ISDKException e) {
			   	                
			   					LogUtil.e(e.getMessage());
			   								
		   						//分享失败
		   						runNativeOnShareResultOnFacebook(0);		   					
			   	            }
			   	        });
	        	} catch (Exception e) {
	        		// A failure while building the request is reported as 0, the same as an SDK
	        		// share error.
	        		e.printStackTrace();
	        		
					//分享失败
					runNativeOnShareResultOnFacebook(0);		
	        	}
	        }
	    });
	}
	//分享到facebook的结果
	public static native void nativeOnShareResultOnFacebook(int result);
	/**
	 * Result 1 means the share succeeded and 0 means it failed; it is queued on the GL thread like
	 * the other native callbacks.
	 */
	public static void runNativeOnShareResultOnFacebook(final int result) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	nativeOnShareResultOnFacebook(result);
            }
        });
	}
	
}
