/*
 * Turns the personal-center page into a menu. After the layout is inflated, init makes this
 * fragment the click listener of seven rows, and onClick maps each row id to one action. Five rows
 * open a screen directly. The personal-information row opens its screen for a result under a fixed
 * request code, and the exit row asks the application object to exit.
 */
package com.solsavan.healthbutler.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsavan.healthbutler.ActionActivity;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.FamilyMembersActivity;
import com.solsavan.healthbutler.PlanActivity;
import com.solsavan.healthbutler.PsychologicalPrescriptionsActivity;
import com.solsavan.healthbutler.Grxx_Ay;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.SportPrescriptionActivity;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.constant.RequestCodeConstant;

/**
 * 个人中心
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_person_center, container, false);
		setGui();
		init();
		return rootView;
	}

	/**
	 * Left empty because the rows are looked up by id in init instead of being kept in fields.
	 */
	@Override
	public void setGui() {
	}

	@Override
	public void init() {
		// Each row id must exist in fragment_person_center; otherwise findViewById returns null
		// and setting the listener throws.
		rootView.findViewById(R.id.row_plan).setOnClickListener(this);
		rootView.findViewById(R.id.row_psychological).setOnClickListener(this);
		rootView.findViewById(R.id.row_family).setOnClickListener(this);
		rootView.findViewById(R.id.row_sport).setOnClickListener(this);
		rootView.findViewById(R.id.row_action).setOnClickListener(this);
		rootView.findViewById(R.id.row_grxx).setOnClickListener(this);
		rootView.findViewById(R.id.row_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through the switch and do nothing.
		switch (v.getId()) {
			case R.id.row_plan:
				startActivity(new Intent(getActivity(), PlanActivity.class));
				break;
			case R.id.row_psychological:
				startActivity(new Intent(getActivity(), PsychologicalPrescriptionsActivity.class));
				break;
			case R.id.row_family:
				startActivity(new Intent(getActivity(), FamilyMembersActivity.class));
				break;
			case R.id.row_sport:
				startActivity(new Intent(getActivity(), SportPrescriptionActivity.class));
				break;
			case R.id.row_action:
				startActivity(new Intent(getActivity(), ActionActivity.class));
				break;
			case R.id.row_grxx:
				// Starting from the fragment routes the result back to this fragment, tagged with
				// this request code so it can be told apart from other results.
				startActivityForResult(new Intent(getActivity(), Grxx_Ay.class), RequestCodeConstant.PERSON_CENTER_TO_GRZX_UPDATE);
				break;
			case R.id.row_exit:
				// Exit is handed to the application singleton; nothing here closes the current
				// activity first.
				AppContext.getInstance().exitApp();
				break;
		}
	}
}
