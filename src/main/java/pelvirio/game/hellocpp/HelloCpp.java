/*
 * Runs the Cocos2d-x game activity and links its native code to the billing SDK in GameInterface.
 * onCreate stores the activity in the static instance, which the static dialog, billing and exit
 * methods use as context. SSSSS records the requested item in itemIndex and starts billing.
 * payCallback reads itemIndex when the result arrives and passes only a success to native code
 * through nativePaySuccess. The same native method also gets fixed codes at startup and on a back
 * key press.
 */
package pelvirio.game.hellocpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

//Android控制入口
public class HelloCpp extends Cocos2dxActivity{
	public static HelloCpp instance;

	/**
	 * Shared by SSSSS and payCallback, so the callback reports whatever index the latest SSSSS
	 * call stored.
	 */
	public static int itemIndex = 0;
	//声明回调函数
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		// Only resultCode 1 reaches native code; 2 and any other code just build a message in
		// result.
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch(resultCode) {
			case 1:
				// 表示购买成功
				nativePaySuccess(itemIndex);
				result = "购买道具：[" + billingIndex + "] 成功！";
				break;
			case 2:
				// 表示购买失败
				result = "购买道具：[" + billingIndex + "] 失败！";
				break;
			default:
				// 表示购买取消
				result = "购买道具：[" + billingIndex + "] 取消！";
			}
		}
	};


	

	//加载本地库
	static {
		System.loadLibrary("cocos2dcpp");
	}
	
	/*
	 * 游戏主入口
	 */


	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The static dialog, billing and exit calls use instance as their context, so it is set first.
		instance = this;
		GameInterface.initializeApp(this);
		if (!GameInterface.isMusicEnabled()) {
			nativePaySuccess(11);//无音乐
		}
		
		super.onCreate(savedInstanceState);
	}
	
	//cocos初始化设备
	/*
	 * 设置屏幕为RGB565格式，模板大小为8位和深度缓存设置为16位的
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView(){
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// The arguments are red, green, blue and alpha bits, then depth and stencil bits; alpha is
		// 0, so no alpha channel is requested.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			nativePaySuccess(15);//按过标识
			exitGame();
		}
		// Returns false for every key, back included, so the event is never reported as handled
		// here.
		return false;
		
	}
	/**
     * 退出游戏提示
     */
  public static void ExitGame(){
	  
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("游戏提示");
		builder.setMessage("确定退出游戏?");
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				exit();
			}
		});
		builder.show();		
	}
  	
  public static void ExitGame222() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle("游戏提示");
		builder.setMessage("是否确认返回关卡选择界面");
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// Both listeners are empty, so either button only closes the dialog.
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}  
  
  static public void exit() {
      // System.exit(0) follows as a second way to end the process.
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
    }
  
  private static void exitGame() {
		GameInterface.GameExitCallback exitCallback = new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				//退出
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			@Override
			public void onCancelExit() {
				Toast.makeText(getContext(), "取消退出", Toast.LENGTH_SHORT).show();
			}	
		};
		
		// The outcome comes back through exitCallback: confirm ends the process and cancel shows a
		// short toast.
		GameInterface.exit(instance,exitCallback);
	}
  
//购买道具
  public static void SSSSS(final int index)
	{
		// Indices 0 to 5 start billing, and only index 0 passes false as the third argument. Index
		// 12 opens more games. Any other value only updates itemIndex.
		itemIndex = index;
		if(itemIndex == 0){
			GameInterface.doBilling(instance, true, false, "001", null, payCallback);			
		}	
		else if(itemIndex == 1){
			GameInterface.doBilling(instance, true, true, "002", null, payCallback);
		}
		else if(itemIndex == 2){
			GameInterface.doBilling(instance, true, true, "003", null, payCallback);			
		}	
		else if(itemIndex == 3){
			GameInterface.doBilling(instance, true, true, "007", null, payCallback);
		}
		else if(itemIndex == 4){
			GameInterface.doBilling(instance, true, true, "005", null, payCallback);			
		}
		else if(itemIndex == 5){
			GameInterface.doBilling(instance, true, true, "006", null, payCallback);		
		}
		else if(itemIndex == 12)//更多游戏
		{
			GameInterface.viewMoreGames(instance);
		}

   }

 
 
  
  /**
   * Implemented in native code; it receives the item index after a successful purchase, 11 when
   * music is disabled, and 15 on back.
   */
  public static native void nativePaySuccess(int index);	
}
