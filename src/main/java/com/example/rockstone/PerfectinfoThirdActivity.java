/*
 * Final profile step: it shows the self-introduction and declaration from Constant.userInfo and,
 * on submit, sends the whole profile as one JSON object through MyWebServiceHelper. After sending
 * it returns code 205 with the head image path and name, clears the shared profile, and closes
 * both this screen and PerfectinfoSecondActivity.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.example.rockstone.util.Constant;

import org.json.JSONObject;

public class PerfectinfoThirdActivity extends Activity {

	private EditText cintroduction;
	private EditText declaration;

	private MyWebServiceHelper myhelper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_info_third);
		cintroduction = (EditText) findViewById(R.id.cintroduction);
		declaration = (EditText) findViewById(R.id.declaration);
		initUserDate();
	}
	
	private void initUserDate() {
		try {
			if(Constant.userInfo != null){
				declaration.setText(Constant.userInfo.getDeclaration());
				cintroduction.setText(Constant.userInfo.getCintroduction());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	public void gobackclick(View view){
		finish();
	}
	@Override  
	public void onBackPressed() {  
		 finish();
	}  
	/**
	 * Only the two text fields on this screen are read from views. Every other value comes from
	 * Constant.userInfo, as filled by the earlier steps. Any exception skips everything after it,
	 * so no result is set and the profile is kept.
	 */
	public void onSubmit(View view) {

		try {

			JSONObject info =new JSONObject();
			info.put("cuserid",Constant.userInfo.getId());
			info.put("cname",Constant.userInfo.getCname());
			info.put("csex",Constant.userInfo.getCsex());
			info.put("birthday",Constant.userInfo.getBirthday());
			String heightstr = Constant.userInfo.getCheight();
			if(heightstr == null || heightstr.equals("")){
				heightstr = "";
			}else{
				// Strips the unit, so "170cm" is sent as "170". The weight string has "kg"
				// stripped the same way.
				heightstr = heightstr.replace("cm", "");
			}
			info.put("cheight",heightstr);
			String weigthstr = Constant.userInfo.getCweight();
			if(weigthstr == null || weigthstr.equals("")){
				weigthstr = "";
			}else{
				weigthstr = weigthstr.replace("kg", "");
			}
			info.put("cweight",weigthstr);
			info.put("cexperience",Constant.userInfo.getCexperience());
			info.put("ceducation",Constant.userInfo.getCeducation());
			info.put("ctermobnum",Constant.userInfo.getCtermobnum());
			String industrystr = Constant.userInfo.getIndustry();
			if(industrystr == null || industrystr.equals("")){
				industrystr = "";
			}else{
				industrystr = industrystr.replace("、", ";");
			}
			info.put("industry",industrystr);
			info.put("skillslabel",Constant.userInfo.getSkillslabel());
			info.put("cmaritalstatus",Constant.userInfo.getCmaritalstatus());
			info.put("cage",Constant.userInfo.getCage());
			info.put("cintroduction",cintroduction.getText().toString());
			info.put("timetable",Constant.userInfo.getTimetable());
			info.put("hometown",Constant.userInfo.getHometown());
			info.put("jobintention",Constant.userInfo.getJobintention());
			info.put("jobstatus",Constant.userInfo.getJobstatus());
			info.put("declaration",declaration.getText().toString());
			info.put("nickname",Constant.userInfo.getNickname());

			// The helper's return value is not checked, so the success toast is shown whenever no
			// exception is thrown.
			myhelper.updateCuserinfo(info.toString());

			SimpleToast simpleToast = new SimpleToast(PerfectinfoThirdActivity.this, "修改成功");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
			
			Intent intent = new Intent();
			// Both extras are read before Constant.userInfo is set to null below, so this order
			// must be kept.
			intent.putExtra("userheadpath", Constant.userInfo.getUserheadimg());
			intent.putExtra("cusername", Constant.userInfo.getCname());
			setResult(205,intent);
			Constant.userInfo=null;
			// instance is the static field set in PerfectinfoSecondActivity.onCreate.
			PerfectinfoSecondActivity.instance.finish();
			finish();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
}
