/*
 * Second step of a profile editor: it loads the shared Constant.userInfo into the form and lets
 * the user pick work experience, industries, skill labels and job status through bottom popups. It
 * also lets the user tick free time slots in a 32-cell grid. Ticked slots are tracked in map,
 * keyed by grid position plus one, and are pre-ticked from the saved timetable string when cells
 * are bound. Tapping tvNext2 writes every field back into Constant.userInfo, then opens
 * PerfectinfoThirdActivity. That activity ends this one through the static instance.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.domain.UserInfo;
import com.example.rockstone.populWindow.AgeSelectPopulWindow;
import com.example.rockstone.populWindow.SkillLabePopulWindow;
import com.example.rockstone.util.Changliang;
import com.example.rockstone.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerfectinfoSecondActivity extends Activity {
	/**
	 * Holds the same object as Constant.userInfo once initUserData has found one; otherwise it
	 * stays null.
	 */
	UserInfo uInfo;
	private RelativeLayout rl_experience;
	private RelativeLayout rl_industry;
	private RelativeLayout rl_skillslabe;
	private RelativeLayout rl_jobstatus;
	/**
	 * Set in onCreate so PerfectinfoThirdActivity can finish this screen after a successful
	 * submit.
	 */
	public static PerfectinfoSecondActivity instance=null;

	private TextView tvNext2;
	private EditText jobintention;
	private TextView ctermobnum;
	private TextView cexperience;
	private TextView industry;
	private TextView industryText;
	private TextView skillslabe;
	private TextView skillslabeText;
	private TextView jobstatus;
	private GridView grid;
	/**
	 * Key and value are both the selected cell's index (position + 1). getResultItem turns the
	 * values into the saved timetable string.
	 */
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	private ArrayList<HashMap<String, String>> grideviewList = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter saItem;
	/**
	 * Saved slot indexes split from the profile's ";"-joined timetable. Entries are blanked, not
	 * removed, when the user unticks that slot.
	 */
	private String[] timetable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_info_second);
		instance=this;
		cexperience = (TextView) findViewById(R.id.cexperience);
		ctermobnum = (TextView) findViewById(R.id.ctermobnum);
		industry = (TextView) findViewById(R.id.industry);
		industryText = (TextView) findViewById(R.id.industryText);
		skillslabe = (TextView) findViewById(R.id.skillslabe);
		skillslabeText = (TextView) findViewById(R.id.skillslabeText);
		jobstatus = (TextView) findViewById(R.id.jobstatus);
		jobintention = (EditText) findViewById(R.id.jobintention);
		rl_experience = (RelativeLayout) this.findViewById(R.id.rl_experience);
		rl_industry = (RelativeLayout) this.findViewById(R.id.rl_industry);
		rl_skillslabe = (RelativeLayout) this.findViewById(R.id.rl_skillslabe);
		rl_jobstatus = (RelativeLayout) this.findViewById(R.id.rl_jobstatus);
		rl_jobstatus.setOnClickListener(onClickListener);
	
		rl_experience.setOnClickListener(onClickListener);
		rl_industry.setOnClickListener(onClickListener);
		rl_skillslabe.setOnClickListener(onClickListener);
		grid = (GridView) findViewById(R.id.jianzhi_gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// With index = position + 1, only indexes 10–16, 18–24 and 26–32 pass the test
				// below, which means positions 9–15, 17–23 and 25–31.
				int index=position+1;
				// header row and the row-label column are not selectable
				if(index>8&&index!=9&&index!=17&&index!=25){
				 TextView te=(TextView)view.findViewById(R.id.shijian);
				 // The tag holds the tick state: "0" ticks the cell and records the index,
				 // anything else unticks it and drops the index.
				 if(te.getTag().toString().equals("0")){
					te.setTextColor(Color.parseColor("#ff35ae8f"));
					te.setText("√");
					te.setTextSize(20);
					te.setTag("1");
					map.put(index, index);
			     }else{
			    	te.setTag("0");
			    	te.setText("");
			    	map.remove(index);
			    	// a saved slot leaves timetable too, so getView does not check it again
			    	if(timetable!=null){
			    		// Arrays.asList writes through to the array, so matching entries in
			    		// timetable itself become "". Example: ["10","18"] after unticking index
			    		// 10 becomes ["","18"].
			    		Collections.replaceAll(Arrays.asList(timetable), String.valueOf(index), "");
			    	}
			    }
				}
			}

		});
		// Must run before setAdapter so timetable is already filled when getView first binds the
		// cells.
		initUserData();
		// Builds the cell labels: cell 0 is the corner label, 1–7 are Monday to Sunday, and 8, 16
		// and 24 are morning, afternoon and evening. Every other cell starts blank.
		for (int i = 0; i < 32; i++)
		{
			HashMap<String, String> aMap = new HashMap<String, String>();
			if(i==0){
				aMap.put("shijian", "时间段");
			}else if(i==1){
				aMap.put("shijian", "周一");
			}else if(i==2){
				aMap.put("shijian", "周二");
			}else if(i==3){
				aMap.put("shijian", "周三");
			}else if(i==4){
				aMap.put("shijian", "周四");
			}else if(i==5){
				aMap.put("shijian", "周五");
			}else if(i==6){
				aMap.put("shijian", "周六");
			}else if(i==7){
				aMap.put("shijian","周日");
			}else if(i==8){
				aMap.put("shijian","上午");
			}else if(i==16){
				aMap.put("shijian","下午");
			}else if(i==24){
				aMap.put("shijian","晚上");
			}else{
				aMap.put("shijian","");
			}
			grideviewList.add(aMap);
		}
		saItem = new SimpleAdapter(PerfectinfoSecondActivity.this,
				grideviewList, R.layout.jianzhi_gridview,
				new String[] { "shijian"
						 },
				new int[] { R.id.shijian })
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
					  convertView = super.getView(position, convertView,
							parent);
					TextView shijian = (TextView) convertView.findViewById(R.id.shijian);
					// Positions 0–7 are the header cells and get a grey background.
					if(position<8){
						shijian.setBackgroundColor(Color.parseColor("#f4f4f4"));
					}
					// Re-applies the saved slots still in timetable on every bind. A value v checks
					// position v-1, so "10" checks position 9. It also puts v into map, so saved slots
					// are submitted even if never clicked.
					if(timetable!=null&&timetable.length>0){
						for(int i=0;i<timetable.length;i++){
							if(timetable[i]!=null&&!timetable[i].equals("")&&position==Integer.valueOf(timetable[i])-1){
								shijian.setTextColor(Color.parseColor("#ff35ae8f"));
								shijian.setText("√");
								shijian.setTextSize(20);
								shijian.setTag("1");
								map.put(Integer.valueOf(timetable[i]), Integer.valueOf(timetable[i]));
					     }
						}
						
					}
				
				return convertView;
			}
			

		};
		grid.setAdapter(saItem);

		tvNext2 = (TextView) findViewById(R.id.tvNext2);
		
		tvNext2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				updateUserInfoNext2();
			}
		});
	}

	/**
	 * Joins the map's values, each followed by ";", in the map's iteration order. For example {10,
	 * 18} gives "10;18;" in some order. An empty map gives "".
	 */
	public String getResultItem(Map map) {// 获取输入的项目内容

		String result = "";
		// Map --> Set
		Set set = map.entrySet();
		// Get an iterator
		Iterator i = set.iterator();
		while (i.hasNext()) {
			Map.Entry<Integer, Integer> entry1 = (Map.Entry) i.next();
			// The trailing ";" is harmless on reload, because String.split drops trailing empty
			// strings ("10;18;" gives ["10","18"]).
			result = result + (entry1.getValue()+"")+";";
		}

		return result;
	}
	private String getviewTesx(int postion){
		String shijian1="晚上",shijian2="",shijian3="";
		if(postion<16){
			shijian1="上午";
		}else if(postion<24){
			shijian1="下午";
		}else{
			shijian1="晚上";
		}
		if(postion==10 || postion ==18 || postion==26){
			shijian2="周一";
		}else if(postion==11 || postion ==19 || postion==27){
			shijian2="周二";
		}else if(postion==12 || postion ==20 || postion==28){
			shijian2="周三";
		}else if(postion==13 || postion ==21 || postion==29){
			shijian2="周四";
		}else if(postion==14 || postion ==22 || postion==30){
			shijian2="周五";
		}else if(postion==15 || postion ==23 || postion==31){
			shijian2="周六";
		}else if(postion==16 || postion ==24 || postion==32){
			shijian2="周日";
		}
		shijian3=shijian2+shijian1;
		return shijian3;
	}


	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		  RelativeLayout view=(RelativeLayout)v;
		  // One listener serves all four rows and dispatches on the clicked row's id.
		  if(view.getId()==R.id.rl_experience){
			  selectWork(v);
		  }else if(view.getId()==R.id.rl_industry){
			  selectIndustry(v);
		  }else if(view.getId()==R.id.rl_skillslabe){
			  selectSillLabe(v);
		  }else if(view.getId()==R.id.rl_jobstatus){
			  selectJobstatus(v);
		  }
			
		}
	};
	private void initUserData(){
		try {
			// With no Constant.userInfo, the views keep their layout text and timetable stays
			// null, so no slot is pre-ticked.
			if(Constant.userInfo != null){
				uInfo = Constant.userInfo;
				cexperience.setText(uInfo.getCexperience());
				ctermobnum.setText(uInfo.getCtermobnum());
				jobintention.setText(uInfo.getJobintention());
				jobstatus.setText(uInfo.getJobstatus());
				String industrystr = uInfo.getIndustry();
				// Summarises a multi-value list: "A;B;C" shows "A等3个行业". A single value leaves
				// industryText unchanged.
				if(industrystr!=null && industrystr.indexOf(";")>-1){
					String[] relStr = industrystr.split(";");
					industryText.setText(relStr[0] +"等"+relStr.length+"个行业");
				}
				industry.setText(industrystr);
				
				String skillslabestr = uInfo.getSkillslabel();
				if(skillslabestr!=null && skillslabestr.indexOf(";")>-1){
					String[] relStr = skillslabestr.split(";");
					skillslabeText.setText(relStr[0] +"等"+relStr.length+"个标签");
				}
				skillslabe.setText(skillslabestr);
				String timestr = uInfo.getTimetable();
				// The literal string "null" is treated the same as an absent timetable.
				if(timestr!=null && !timestr.equals("") && !timestr.equals("null")){
					timetable = timestr.split(";");
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private PositionSelectedDialog.PositionSelectListener jobstatusSelectListener;
	private AgeSelectPopulWindow jobstatusWindow;
	/**
	 * The listener is created once, but a new popup is built on every call, so it always receives
	 * the current job status text.
	 */
	public void selectJobstatus(View parent){
		if(jobstatusSelectListener==null){
			jobstatusSelectListener=new PositionSelectedDialog.PositionSelectListener() {
				
				@Override
				public void refreshActivity(String relParm) {
					jobstatus.setText(relParm);
				}
			};
		}
		String[] status={"正在找工作","有工作，看机会","不想找"};
		jobstatusWindow = new AgeSelectPopulWindow(PerfectinfoSecondActivity.this, jobstatusSelectListener,status,"jobstatus",jobstatus.getText().toString());
		jobstatusWindow.setAnimationStyle(R.style.popWindow_animation);
		jobstatusWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	private AgeSelectPopulWindow workWindow;
	private PositionSelectedDialog.PositionSelectListener workSelectListener;
	/**
	 * Same pattern as selectJobstatus, using the experience options and the current experience
	 * text.
	 */
	public void selectWork(View parent){
		if(workSelectListener==null){
			workSelectListener=new PositionSelectedDialog.PositionSelectListener() {
				
				@Override
				public void refreshActivity(String relParm) {
					cexperience.setText(relParm);
				}
			};
		}
		
		workWindow = new AgeSelectPopulWindow(PerfectinfoSecondActivity.this, workSelectListener,Changliang.EXPERIENCE_LIST,"experience",cexperience.getText().toString());
		workWindow.setAnimationStyle(R.style.popWindow_animation);
		workWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	private SkillLabePopulWindow industryWindow;
	private SkillLabePopulWindow.LableSelectListener industryListenerLabe;

	/**
	 * The popup is built only on the first call, with the industry text from that moment. Later
	 * calls reshow the same instance.
	 */
	public void selectIndustry(View parent){
		
		if(industryListenerLabe==null){
			industryListenerLabe = new SkillLabePopulWindow.LableSelectListener() {
				
				@Override
				public void refreshActivity(String relParm) {
					industry.setText(relParm);
					// A single value, or none, clears the summary line instead of leaving a stale
					// count.
					if(relParm!=null && relParm.indexOf(";")>-1){
						String[] relStr = relParm.split(";");
						industryText.setText(relStr[0] +"等"+relStr.length+"个行业");
					}else{
						industryText.setText("");
					}
					
				}
			};
			industryWindow = new SkillLabePopulWindow(PerfectinfoSecondActivity.this, industryListenerLabe,Changliang.INDUSTRY_LIST,"industry",industry.getText().toString());
			industryWindow.setAnimationStyle(R.style.popWindow_animation);
		}
		industryWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	
	}
	private SkillLabePopulWindow skilllabeWindow;
	private SkillLabePopulWindow.LableSelectListener skillListener;
	public void selectSillLabe(View parent){
		// Built once. Later edits to skillslabe do not change the option list of this popup.
		if(skilllabeWindow==null){
			skillListener = new SkillLabePopulWindow.LableSelectListener() {
				
				@Override
				public void refreshActivity(String relParm) {
					skillslabe.setText(relParm);
					if(relParm!=null && relParm.indexOf(";")>-1){
						String[] relStr = relParm.split(";");
						skillslabeText.setText(relStr[0] +"等"+relStr.length+"个标签");
					}else{
						skillslabeText.setText("");
					}
					
				}
			};
			
			// predefined skills plus any custom skills the user already has
			String[] skills1 = Changliang.SKILL_LIST;
			List<String> killList2 = new ArrayList<String>();
			for(int i=0;i<skills1.length;i++){
				killList2.add(skills1[i]);
			}
			// Adds the user's labels that are not predefined. For example, SKILL_LIST [A, B] with
			// labels "B;X" gives options [A, B, X, +添加], with the add entry always last.
			String skilllabel = skillslabe.getText().toString();
			if(skilllabel!=null && skilllabel.length()>0){
				String[] userskill = skilllabel.split(";");
				for(int i=0;i<userskill.length;i++){
					boolean isexist = false;
					for(int j=0;j<skills1.length;j++){
						if(userskill[i].equals(skills1[j])){
							isexist = true;
							break;
						}
					}
					if(isexist ==false){
						killList2.add(userskill[i]);
					}
				}
			}
			killList2.add("+添加");
			String[] newSkillArray = new String[killList2.size()]; 
			for(int i=0;i<killList2.size();i++){
				newSkillArray[i] = killList2.get(i);
			}
			skilllabeWindow = new SkillLabePopulWindow(PerfectinfoSecondActivity.this, skillListener,newSkillArray,"skilllable",skillslabe.getText().toString());
			skilllabeWindow.setAnimationStyle(R.style.popWindow_animation);
		}
		skilllabeWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	
	}
	
	/**
	 * Any exception, including a null Constant.userInfo, is caught and printed, and the next
	 * screen is not opened.
	 */
	public void updateUserInfoNext2(){
		try {
			
			Constant.userInfo.setCexperience(cexperience.getText().toString());
			String industrystr = industry.getText().toString();
			if(industrystr!=null && !industrystr.equals("")){
				// Stores industries with ";" separators, so "A、B" becomes "A;B".
				industrystr = industrystr.replace("、", ";");
			}else{
				industrystr = "";
			}
			Constant.userInfo.setIndustry(industrystr);
			Constant.userInfo.setSkillslabel(skillslabe.getText().toString());
			Constant.userInfo.setJobintention(jobintention.getText().toString());
			Constant.userInfo.setJobstatus(jobstatus.getText().toString());
			// The timetable comes only from map. It holds clicked slots plus saved slots that
			// getView has already bound.
			String show = getResultItem(map);
			Constant.userInfo.setTimetable(show);
			Intent intent = new Intent(this,PerfectinfoThirdActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Closes the screen without copying the form back into Constant.userInfo.
	 */
	public void gobackclick(View view){
		finish();
	}

}
