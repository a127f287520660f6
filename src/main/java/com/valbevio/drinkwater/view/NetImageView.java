/*
 * An ImageView that downloads its bitmap from a URL on a background thread and hands the result to
 * a Handler. setImageURL records the URL and starts the thread. The handler shows the bitmap only
 * if its URL is still the latest one, optionally resizes the view height to fit the width, and
 * then notifies the Callback. setImageType must be called before the load completes for the fit to
 * apply.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetImageView extends ImageView{

	private Bitmap mBitmap;

	public static final int GET_DATA_SUCCESS = 1; // 成功

	public static final int NETWORK_ERROR    = 2;   // 网络异常

	public static final int SERVER_ERROR     = 3;  //服务器异常

	private Callback mCallback;

	private String   mUrl;

	/**
	 * Created on the thread that builds the view, so results are handled there. Only
	 * GET_DATA_SUCCESS is acted on, and the error codes sent by the loader fall through. A result
	 * whose URL no longer equals mUrl is dropped, so the latest setImageURL wins.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == GET_DATA_SUCCESS) {
                Object[] data = (Object[]) msg.obj;
                if (!data[0].equals(mUrl)) {
                    return;
                }
                mBitmap = (Bitmap) data[1];
                mBitmapWidth = msg.arg1;
                mBitmapHeight = msg.arg2;
                if (mImgType == TYPE_FIT_X){
                    // Keeps the bitmap's aspect ratio at the current width. Example: an 800x400
                    // bitmap in a view 1080 wide gives a height of 540.
                    int height = (int) (1.0f * mBitmapHeight/mBitmapWidth * getWidth());
                    getLayoutParams().height = height;
                }
			    // 成功获取到数据
			    setImageBitmap(mBitmap);
			    // Posting runs onFinish after this message has been handled, once the new bitmap
			    // and height are already set on the view.
			    post(new Runnable() {
			        @Override
			        public void run() {
			            if (mCallback != null)
			                mCallback.onFinish();
			        }
			    });
			}

		};

	};

	private int mImgType   = 0;

	public static final int TYPE_FIT_X   = 1;  // 严格的适应宽度

	public static final int TYPE_FIT_Y   = 2;  // 严格的适应直到高度


    private int mBitmapWidth  = 0;

    private int mBitmapHeight = 0;

	public NetImageView(Context context) {
		super(context);
	}

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The callback is stored before loading starts and stays for later calls to the one-argument
     * setter.
     */
    public void setImageURL(String path,Callback callback){
        mCallback = callback;
        setImageURL(path);
    }

    public void setImageType(int imgType){
        mImgType = imgType;
    }

	public String getImageUrl(){
        return mUrl;
    }

	public void setImageURL(final String path) {
        mUrl = path;
		// Each call starts its own thread, which passes its bitmap and size in the message. mUrl
		// changes at once, before the load finishes.
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					URL url = new URL(path);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10000);
					int code = conn.getResponseCode();
					// Only status 200 is decoded. Any other status and an undecodable body both
					// send SERVER_ERROR, while an IOException sends NETWORK_ERROR.
					if (code == 200) {
						// 访问成功
						is = conn.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						if (bitmap == null) {
							handler.sendEmptyMessage(SERVER_ERROR);
							return;
						}
						Message message = Message.obtain();
                        // The size travels in the message with the bitmap and its URL, so the
                        // handler reads it together with the bitmap.
                        message.arg1 = bitmap.getWidth();
                        message.arg2 = bitmap.getHeight();
                        message.obj = new Object[]{path, bitmap};
						message.what = GET_DATA_SUCCESS;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(SERVER_ERROR);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				} finally {
					// Runs on every exit, including the early return, closing the stream and the
					// connection.
					if (is != null) {
						try {
							is.close();
						} catch (IOException ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			};
		}.start();
	}


	public interface Callback{

	    void onFinish();

    }
}
