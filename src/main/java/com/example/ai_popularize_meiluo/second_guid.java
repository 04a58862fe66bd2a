/*
 * Second guide page: it shows a grid of nine interest labels, the same list for either sex, and
 * lets the user select up to three. The bol array runs parallel to list and the grid positions and
 * holds which cells are selected. num counts the selections, and the next button shows the
 * selected look whenever num is at least one. "Next" reuses the incoming intent to start
 * third_guid, adding "xm", the selected labels joined by commas. getxm_post can instead load items
 * from a remote endpoint into the same list and adapter.
 */
package com.example.ai_popularize_meiluo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ai_popularize_meiluo.scondguid_adapter.addviewdata;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class second_guid extends Activity {
	@ViewInject(R.id.second_guidte)
	TextView tetop;
	@ViewInject(R.id.second_guidte1)
	TextView tenxtpage;
	@ViewInject(R.id.second_guidgrid)
	GridView grview;
	@ViewInject(R.id.second_imretu)
	ImageView imreturn;
	List<addviewdata> list;
	/**
	 * setviewdata builds its label lists in local arrays, not in this field.
	 */
	String[] st={};
	/**
	 * Running count of selected cells. It is recomputed from bol before each new selection and
	 * decremented on each deselection.
	 */
	int num=0;
 
	public static MyHandler handler;
	public static class MyHandler extends Handler
	{
	      WeakReference<second_guid> referenceObj ;

	      public MyHandler(second_guid activity){
	        referenceObj = new WeakReference<second_guid>(activity);
	    }
	  
	      @Override
		      public void handleMessage(Message msg) {
	             // Message 1 finishes the activity held in the weak reference.
	             second_guid activity = referenceObj.get();
	             switch(msg.what)
	             {
	             case 1:activity.finish();
	          
	             break;
	             }
	  }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_guid);
		handler=new MyHandler(this);
		x.view().inject(this);
		// Sizing, then data, then listeners: the click handlers read bol and list, which
		// setviewdata creates.
		setviewhw();
		setviewdata();
		setviewlisten();
	}
	
	private void setviewlisten() {
		 imreturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				second_guid.this.finish();
				second_guid.this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		 tenxtpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds xm from the labels whose bol entry is true. For example, selections 0 and
				// 2 give "美肤,减肥,", and the trailing comma is then cut off to give "美肤,减肥".
				boolean bo = false;
				String xm="";
				for(int i=0;i<bol.length;i++)
				{
					if(bol[i])
					{
						bo=true;
						xm+=list.get(i).getS()+",";
					}
				}
				// Any non-empty xm is at least one character plus a comma, so this check is true
				// exactly when something was selected.
				if(xm.length()>=2)
				{
					xm=xm.substring(0, xm.length()-1);
				}
				if(bo)
				{
					// Reusing the received intent carries all of its extras forward. "sex" is put
					// back with the same value, and "xm" is added.
					Intent it=getIntent();
					String sex=it.getStringExtra("sex");
					it.putExtra("sex", sex);
					it.putExtra("xm", xm);
					it.setClass(second_guid.this, third_guid.class);
					startActivity(it);
					second_guid.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else
				{
					Toast.makeText(second_guid.this, "请至少选择一项感兴趣的项目", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		 grview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
			 int position, long id) {
			 System.out.println(position);
			 // Whether the cell is already selected is read from the label's selected state, which
			 // stays in step with bol[position].
			 TextView te=(TextView)view.findViewById(R.id.second_guirb2);
			 if(!te.isSelected())
			 {
				 // Recount before adding, so a fourth pick is refused with a toast and no state
				 // changes; with num at 2, the tap selects and num becomes 3.
				 num = 0;
				 for(int i=0;i<bol.length;i++) //先统计已选中的项目数
				 {
					 if(bol[i]) num++;
				 }
				 System.out.println("1111  "+num);
				 if(num>=3)
				 {
					 Toast.makeText(second_guid.this, "最多选择三项项感兴趣的项目", Toast.LENGTH_SHORT).show();
				 }
				 else
				 {

					 if(te.isSelected())
					 {
						 te.setSelected(false);
						 bol[position] = false;
						 num--;
					 }
					 else
					 {
						 // Marks the cell and its bol entry together, so the xm build and the
						 // recount both see it.
						 te.setSelected(true);
						 bol[position] = true;
						 num++;
					 }
				 }
			 }
			 else
			 {
				 // Deselecting is always allowed; num was kept in step by earlier increments, so
				 // one decrement is enough.
				 te.setSelected(false);
				 bol[position] = false;
				 num--;
			 }
			 System.out.println(num);
			 // The next button's selected look follows whether at least one cell is chosen.
			 if(num>=1) //至少选中了一项
			 {
				 if(!tenxtpage.isSelected())
				 {
					 tenxtpage.setSelected(true);
				 }
			 }
			 else
			 {
				 tenxtpage.setSelected(false);
			 }
			 } 
		 });
		
	}
	/**
	 * Selection flags by grid position. setviewdata sets the array to the length of the label
	 * list, and getxm_post replaces it on success.
	 */
	boolean [] bol;
	private void setviewdata() {
		
		list = new ArrayList<addviewdata>();
		
		String sex=getIntent().getStringExtra("sex");
		// Requires the "sex" extra that frist_guid always sets. Both branches build the same nine
		// labels, each with an empty id.
		if(sex.equals("男"))
		{
			String[] st={"美肤","除皱","减肥","眼部","胸部","鼻部","面部","牙科","毛发"};
			bol=new boolean[st.length];
			for(int i=0;i<st.length;i++)
			{
				list.add(new addviewdata("",st[i]));
				bol[i]=false;
			}
			
		}
		else
		{
			String[] st={"美肤","除皱","减肥","眼部","胸部","鼻部","面部","牙科","毛发"};
			bol=new boolean[st.length];
			for(int i=0;i<st.length;i++)
			{
				list.add(new addviewdata("",st[i]));
				bol[i]=false;
			}
		}
		ada=new scondguid_adapter(this, list);
		grview.setAdapter(ada);
		// A transparent selector hides the grid's press highlight, so a cell's look comes only
		// from the label's selected state.
		grview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
	}
	scondguid_adapter ada;
	/**
	 * Scaled from screen width. At width 720 the grid is 720 - 48*720/750 = 674 px wide, with side
	 * margins of 23 and row spacing of 45. The back image uses floating-point division:
	 * 50*720/750.0 = 48.
	 */
	private void setviewhw() {
		grview.setFocusable(true);
		WindowManager manager=this.getWindowManager();
		DisplayMetrics outMetrics=new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		 int width=outMetrics.widthPixels;
	      int heightPixels=outMetrics.heightPixels;
		// RelativeLayout params for views whose parent is a RelativeLayout; setviewhw_lin is the
		// LinearLayout counterpart.
		setviewhw_re(tetop, width, RelativeLayout.LayoutParams.WRAP_CONTENT, width*66/720,width*100/720, 0, width*10/720);
		setviewhw_re(grview, width-48*width/750, RelativeLayout.LayoutParams.WRAP_CONTENT, 24*width/750, 250*width/720, 24*width/750, 75*width/750);
		grview.setVerticalSpacing(width*45/720);
		setviewhw_lin(tenxtpage, 300*width/720, 70*width/720, 210*width/720, 100*width/720, 0, 120*width/720);
		 setviewhw_lin(imreturn,(int)(50*width/750.0),(int)(50*width/750.0),(int)(24*width/750.0),(int)(21*width/750.0),0,(int)(0*width/750.0));
	}
	private void setviewhw_lin(View v,int width,int height,int left,int top,int right,int bottom){
		 LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(width,height);
		 linp.setMargins(left, top, right, bottom);
		 v.setLayoutParams(linp);
	 }
	private void setviewhw_re(View v,int width,int height,int left,int top,int right,int bottom){
		 RelativeLayout.LayoutParams linp=new RelativeLayout.LayoutParams(width,height);
		 linp.setMargins(left, top, right, bottom);
		 v.setLayoutParams(linp);
	 }
	/**
	 * Posts to the items endpoint with the header "head: android". On a reply whose "msg" is "200"
	 * and whose "result" array is non-empty, each id/name pair is appended to list, not replacing
	 * it. bol is then rebuilt with one false entry per returned item, and the grid is refreshed.
	 * The other listed codes and any JSON errors change no state.
	 */
	private void getxm_post() {
		RequestParams params=new RequestParams("http://api.app.example/tools/getItems2");
				params.addHeader("head", "android");
				x.http().post(params,new CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException cex) {
						System.out.println("cancel");
						
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						String s = ex.getMessage();
						System.out.println("error  "+s);
					}

					@Override
					public void onFinished() {
						System.out.println("finish");
					}

					@Override
					public void onSuccess(String result) {
						System.out.println("okxm   "+result);
						try {
							JSONObject jsob=new JSONObject(result);
							String msg=jsob.getString("msg");
							if(msg.equals("200"))
							{
								JSONArray data=jsob.getJSONArray("result");
								if(data.length()>=1)
								{
									for(int i=0;i<data.length();i++)
									{
										JSONObject data1=data.getJSONObject(i);
										String id=data1.getString("id");
										String name=data1.getString("name");
										list.add(new addviewdata(id, name));
									}
									bol=new boolean[data.length()];
									for(int i=0;i<data.length();i++)
									{
										bol[i]=false;
									}
									// Tells the GridView to re-read the adapter so the new items
									// are drawn.
									ada.notifyDataSetChanged();
								}
							
							}
							else if(msg.equals("101204"))
							{
							}
							else if(msg.equals("100005"))
							{
							}
							else if(msg.equals("101205"))
							{
							}
							else if(msg.equals("101005"))
							{
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
		});
	}
	/**
	 * Paired with onPause so analytics counts only the time this page is visible.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
