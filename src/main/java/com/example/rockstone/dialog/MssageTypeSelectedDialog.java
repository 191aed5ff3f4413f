/*
 * Lists message channels in a full-screen dialog and reports the tapped one. The constructor
 * synchronously obtains a JSON array string from the helper and skips its first element. Each
 * remaining entry's id and channel_name go into a map. Names are shown through a SimpleAdapter,
 * and the list scrolls to the entry whose name equals selectPo. Tapping a row passes its name and
 * id to the listener; the dialog does not close itself.
 */
package com.example.rockstone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.MyWebServiceHelper;
import com.example.rockstone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MssageTypeSelectedDialog extends Dialog {

	private MessageTypeSelectListener msgTypeListener;
	private MyWebServiceHelper myhelper=new MyWebServiceHelper();
	
	public MssageTypeSelectedDialog(Context context,MessageTypeSelectListener selectListener,String selectPo) {
		
		super(context, R.style.Dialog_Fullscreen);
		setContentView(R.layout.messagetype_list);
		msgTypeListener=selectListener;
		int selectIndex=0;
		
		final List<Map<String, String>> msgTypeMap=new ArrayList<Map<String, String>>();		
		// The helper is called inline, so the constructor waits for its result.
		String msgTypeObjStr=myhelper.getChannelPost();
		
		// If parsing fails partway, entries added so far stay in the list and the error is only
		// printed.
		try {
			JSONArray jsonArray=new JSONArray(msgTypeObjStr);
			// the first entry is skipped, so list positions are one less than i
			for (int i=1;i<jsonArray.length();i++) {
				JSONObject jsObj=jsonArray.getJSONObject(i);
				Map<String, String> msgTypeName=new HashMap<String, String>();
				msgTypeName.put("msgtypeid", jsObj.getString("id"));
				msgTypeName.put("msgtypename", jsObj.getString("channel_name"));
				// If several names match, the last one wins; with no match, the index stays 0. A
				// match at i=3 selects row 2.
				if (selectPo!=null&&selectPo.equals(jsObj.getString("channel_name"))) {
					selectIndex=i-1;
				}
				msgTypeMap.add(msgTypeName);				
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ListView messageTypeListView=(ListView)findViewById(R.id.lvMssageType);
		SimpleAdapter poSimpleAdapter=new SimpleAdapter(
				context, msgTypeMap, R.layout.mssagetype_item, new String[]{
					"msgtypename"
				}, new int[]{R.id.tvTypeName});
		
		messageTypeListView.setAdapter(poSimpleAdapter);
		messageTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name comes from the tapped row's view, and the id from msgTypeMap at the
				// same position, since adapter rows follow that list's order.
				TextView tvTypeName=(TextView)view.findViewById(R.id.tvTypeName);
		
				msgTypeListener.refreshActivity(tvTypeName.getText()
						.toString(), msgTypeMap.get(position).get("msgtypeid")
					   .toString());
			}
		});
		messageTypeListView.setSelection(selectIndex);
		}
	
	/**
	 * Implemented by the caller to receive the chosen channel's display name and id.
	 */
	public interface MessageTypeSelectListener{
		public void	refreshActivity(String typeName,String typeId);
	}

}
