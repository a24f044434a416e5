/*
 * Shows the actions of one sport-plan phase in a list, built from the JSON text passed as the
 * "phaseData" argument, with no network request. The text is an array of phases, and only phases
 * whose stateid is "2" supply actions. Each action object becomes an InterSporPhase appended to
 * the list shared with InterventionSportPhaseAdapter. Parsing runs once, when the view is first
 * built.
 */
package com.solsavan.healthbutler.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.InterventionSportPhaseAdapter;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.entity.InterSporPhase;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPhaseFragment extends BaseFragment {
	private static final String TAG = "EnergizingPhaseFragment";
	/**
	 * Assigned from getActivity() in init, before the adapter is created.
	 */
	private Context context;
	private ListView listViewSport;
	private List<InterSporPhase> interSportPhaseList;
	private InterventionSportPhaseAdapter sportPhaseAdapter;
	private String phaseData;

	/**
	 * Stores the JSON text under "phaseData", where onCreate reads it back.
	 */
	public static MainPhaseFragment newInstance(String content) {
		MainPhaseFragment fragment = new MainPhaseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("phaseData", content);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			phaseData = bundle.getString("phaseData");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the list fragments, a reused view never reparses; the list keeps what the first
		// pass loaded.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_inter_sport_info_phase, null);

			setGui();

			init();

		}

		ViewGroup root = (ViewGroup) rootView.getParent();
		if (root != null) {
			root.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void setGui() {
		listViewSport = (ListView) rootView.findViewById(R.id.listView_sport);
	}

	@Override
	public void init() {
		context = getActivity();
		interSportPhaseList = new ArrayList<InterSporPhase>();
		sportPhaseAdapter = new InterventionSportPhaseAdapter(context,
				interSportPhaseList);
		listViewSport.setAdapter(sportPhaseAdapter);
		// Parsing runs after the adapter is attached, so its notify calls refresh the shown list.
		parsePhaseData(phaseData);
	}

	/**
	 * 解析 期详情
	 * 
	 * @param json
	 */
	private void parsePhaseData(String json) {
		Log.e(TAG, json);
		try {
			// A phase is an object holding "stateid" and an "action" array. Every action key read
			// below must be present, or parsing stops at the catch.
			JSONArray jsonArrayPhaseData = new JSONArray(json);
			if (jsonArrayPhaseData.length() > 0) {
				// 遍历各阶段
				for (int i = 0; i < jsonArrayPhaseData.length(); i++) {
					JSONObject jsonObject = jsonArrayPhaseData.getJSONObject(i);
					String stateid = jsonObject.getString("stateid").trim();
					// 只取出 stateid 为 2 的阶段动作
					if (stateid.equals("2")) {
						JSONArray jsonArrayMain = jsonObject.getJSONArray("action");
						// The adapter is notified once for each matching phase that has actions.
						if (jsonArrayMain.length() > 0) {
							for (int j = 0; j < jsonArrayMain.length(); j++) {
								JSONObject jsonObjectMain = jsonArrayMain.getJSONObject(j);
								String Fmid = jsonObjectMain.getString("Fmid");
								String Fpid = jsonObjectMain.getString("Fpid");
								String Fmstate = jsonObjectMain.getString("Fmstate");
								String Fmaction = jsonObjectMain.getString("Fmaction");
								String Fmgroups = jsonObjectMain.getString("Fmgroups");
								String Fmgroupsmax = jsonObjectMain.getString("Fmgroupsmax");
								String Fmgroupsvalue = jsonObjectMain.getString("Fmgroupsvalue");
								String Fmgroupsmaxvalue = jsonObjectMain.getString("Fmgroupsmaxvalue");
								String Fmunit = jsonObjectMain.getString("Fmunit");
								String Fmgrouprest = jsonObjectMain.getString("Fmgrouprest");

								String Fmstrength = jsonObjectMain.getString("Fmstrength");
								String Fmdes = jsonObjectMain.getString("Fmdes");

								// isNull is also true when the key is missing, so a missing or
								// null "imgs" becomes "". Otherwise the array is kept as JSON
								// text, for example ["a.jpg","b.jpg"].
								String imgs;
								if (jsonObjectMain.isNull("imgs")) {
									imgs = "";
								} else {
									imgs = jsonObjectMain.getJSONArray("imgs").toString();
								}
								// The twelfth constructor argument is passed as null and is not
								// read from the response.
								InterSporPhase interSporPhase = new InterSporPhase(
										Fmid, Fpid, Fmstate, Fmaction, Fmgroups,
										Fmgroupsmax, Fmgroupsvalue,
										Fmgroupsmaxvalue, Fmunit, Fmgrouprest,
										Fmstrength, null, Fmdes, imgs);

								interSportPhaseList.add(interSporPhase);
							}
							sportPhaseAdapter.notifyDataSetChanged();
						}
					}
				}

			} else {// 没有动作信息
				// An empty top-level array shows the service error, as a malformed one does below.
				Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
			}
		} catch (JSONException e) {
			// A missing key stops parsing there. Actions already added stay in the list and are
			// shown, with the service error.
			sportPhaseAdapter.notifyDataSetChanged();
			Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
			e.printStackTrace();
		}
	}
}
