/*
 * Shows the exercises of one phase of a sport intervention plan in a list, built from a JSON text
 * handed in through the fragment arguments. newInstance stores the text under "phaseData" and
 * onCreate reads it back. The first onCreateView inflates the layout, finds the list in setGui,
 * and then in init binds an adapter to an empty list before parsing. Parsed rows reach the screen
 * through that same list object and a notifyDataSetChanged call. Later onCreateView calls reuse
 * the view built the first time.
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

/**
 * 运动干预计划中的动力阶段
 */
public class EnergizingPhaseFragment extends BaseFragment {
    private static final String TAG="EnergizingPhaseFragment";
    private ListView listViewSport;
    private Context context;
    private List<InterSporPhase> interSportPhaseList;
    private InterventionSportPhaseAdapter sportPhaseAdapter;
    private String phaseData;

    /**
     * Puts the phase JSON in the fragment arguments, which Android keeps when it recreates the
     * fragment, so onCreate can always read the text back with getString.
     */
    public static EnergizingPhaseFragment newInstance(String phaseData) {
        EnergizingPhaseFragment pf = new EnergizingPhaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("phaseData", phaseData);
        pf.setArguments(args);
        return pf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment made without newInstance has no arguments, and phaseData then stays null.
        Bundle args = getArguments();
        if (args != null) {
            phaseData = args.getString("phaseData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and sets up the view, so the list and the adapter built in
        // init survive later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inter_sport_info_phase, null);
            setGui();
            init();
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before it is returned; adding it again while it is still attached makes Android throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        listViewSport= (ListView) rootView.findViewById(R.id.listView_sport);
    }

    @Override
    public void init() {
        // context must be set before the adapter is built and before parsePhaseData uses it for
        // toasts.
        context=getActivity();
        interSportPhaseList=new ArrayList<InterSporPhase>();
        // The adapter holds this same list object, so rows that parsePhaseData adds to
        // interSportPhaseList appear once notifyDataSetChanged is called.
        sportPhaseAdapter=new InterventionSportPhaseAdapter(context, interSportPhaseList);
        listViewSport.setAdapter(sportPhaseAdapter);
        parsePhaseData(phaseData);

    }

    /**
     * 解析干预计划中各个阶段的数据
     */
    private void parsePhaseData(String phaseData) {
        Log.e("data字段json数值3", phaseData);
        try {
            // The text must be a JSON array of phase objects. Only objects whose trimmed "stateid"
            // is "1" are used, and each entry of their "action" array becomes one row, in order;
            // e.g. [{"stateid":"0"},{"stateid":"1","action":[a,b]}] yields two rows, from a and b.
            JSONArray jsonArrayPhaseData=new JSONArray(phaseData);
            // An empty array counts as a service error and shows the error toast. A non-empty
            // array with no stateid "1" object adds no rows and shows no toast.
            if (jsonArrayPhaseData.length()>0){
                for(int i=0;i<jsonArrayPhaseData.length();i++){
                    JSONObject jsonObject=jsonArrayPhaseData.getJSONObject(i);
                    String stateid=jsonObject.getString("stateid").trim();
                    if (stateid.equals("1")){
                        JSONArray jsonArrayEner=jsonObject.getJSONArray("action");

                        Log.e("action1的长度",jsonArrayEner.length()+"");
                        Log.e("action1",jsonArrayEner.toString());

                        // The adapter is refreshed once per non-empty action array, after all of
                        // that array's rows have been added.
                        if(jsonArrayEner.length()>0){
                            for(int j=0;j<jsonArrayEner.length();j++){
                                JSONObject jsonObjectEner=jsonArrayEner.getJSONObject(j);
                                Log.e("jsonObjectEner",jsonObjectEner.toString());
                                // getString throws JSONException on any missing key, which ends
                                // the whole parse in the catch below; the rows added so far are
                                // shown there with the service error.
                                String Fmid=jsonObjectEner.getString("Fmid");
                                String Fpid=jsonObjectEner.getString("Fpid");
                                String Fmstate=jsonObjectEner.getString("Fmstate");
                                String Fmaction=jsonObjectEner.getString("Fmaction");
                                String Fmgroups=jsonObjectEner.getString("Fmgroups");
                                String Fmgroupsmax=jsonObjectEner.getString("Fmgroupsmax");
                                String Fmgroupsvalue=jsonObjectEner.getString("Fmgroupsvalue");
                                String Fmgroupsmaxvalue=jsonObjectEner.getString("Fmgroupsmaxvalue");
                                String Fmunit=jsonObjectEner.getString("Fmunit");
                                String Fmgrouprest=jsonObjectEner.getString("Fmgrouprest");
                                String Fmstrength=jsonObjectEner.getString("Fmstrength");
                                String Fmdes=jsonObjectEner.getString("Fmdes");
                                // imgs stays empty when the key is missing or null; otherwise it
                                // holds the whole image array as JSON text, e.g.
                                // ["a.png","b.png"], and that text is what InterSporPhase
                                // receives.
                                String imgs="";
                                if(jsonObjectEner.isNull("imgs")==false){
                                    // getJSONArray throws JSONException if "imgs" holds a value
                                    // that is not an array, such as a plain string, which ends the
                                    // parse in the catch below.
                                    JSONArray imgsJsonArray = jsonObjectEner.getJSONArray("imgs");
                                    imgs = imgsJsonArray.toString();
                                }
                                Log.e("imgs",imgs);
                                InterSporPhase interSporPhase=new InterSporPhase(Fmid,Fpid,Fmstate,Fmaction,Fmgroups,Fmgroupsmax,
                                        Fmgroupsvalue,Fmgroupsmaxvalue,Fmunit,Fmgrouprest,Fmstrength,null,Fmdes,imgs);
                                interSportPhaseList.add(interSporPhase);
                            }
                            sportPhaseAdapter.notifyDataSetChanged();
                        }
                    }
                }
                }else{
                Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
            }
        } catch (JSONException e) {
            sportPhaseAdapter.notifyDataSetChanged();
            Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
