/*
 * Shows one month of running history: header texts, a line chart of daily totals and a list of
 * single runs, all taken from the RunHisInfo stored under "info" in the fragment arguments.
 * onCreateView inflates a new layout on every call, initViews finds the views, and setUpView reads
 * the arguments, fills the header and the list, and builds the chart last in setListHead. Tapping
 * a run opens ExDetailsActivity with that run's RunHisMonth under "month".
 */
package com.solsavan.healthbutler.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import com.solsavan.healthbutler.ExDetailsActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.RunHisInfo;
import com.solsavan.healthbutler.bean.RunHisMonth;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

/*查看历史运动的view*/
public class ExHisFragment extends Fragment {//运动历史页

    private static final String TAG = "ExHisFragment";
    private ListView hisListView;
    private LineChartView step_chartv;
    private LineChartData lineData;
    private RunHisInfo info;
    private TextView showHeadDate;
    private TextView showHeadLC;
    private TextView showHeadTimes;
    private TextView showPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_exhis_fragment, null);
        initViews(view);
        setUpView();
        return view;
    }

    private void setUpView() {
        // The arguments must hold a RunHisInfo under "info". With no arguments, getArguments()
        // returns null and this line throws.
        info = (RunHisInfo) getArguments().getSerializable("info");
        showHeadDate.setText(info.FMONTH);
        showHeadLC.setText(info.FMLC);
        showHeadTimes.setText(info.FTJLS + "条记录");
        ELog.e(TAG, info.toString());
        // The adapter wraps info.months directly, so each list position is also the index of that
        // run in info.months.
        hisListView.setAdapter(new ExHisListAdapter(info.months, getActivity()));
        Tool.setListViewHeightBasedOnChildren(hisListView);
        hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's RunHisMonth for the tapped row, and the
                // whole object is passed on as a Serializable extra.
                RunHisMonth month = (RunHisMonth) hisListView.getItemAtPosition(position);
                Bundle data = new Bundle();
                data.putSerializable("month", month);
                Intent intent = new Intent(getActivity(), ExDetailsActivity.class);
                intent.putExtras(data);
                startActivity(intent);
            }
        });
        setListHead();
    }

    private void setListHead() {
        // Points are made only for days whose FTLC is non-empty, and each keeps its day index as
        // x, so a skipped day does not shift later days left; e.g. FTLC values "3", "", "5" give
        // points (0,3) and (2,5). A non-numeric FTLC makes Float.valueOf throw
        // NumberFormatException.
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < info.totals.size(); i++) {
            if(!TextUtils.isEmpty(info.totals.get(i).FTLC)){
                values.add(new PointValue(i, Float.valueOf(info.totals.get(i).FTLC)));
            }
        }

        // Every day gets an x label from FDAY, including days without a point, so the labels line
        // up with the indexes used for the points.
        List<AxisValue> xaxisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < info.totals.size(); i++) {
            xaxisValues.add(new AxisValue(i).setLabel(info.totals.get(i).FDAY));
        }

        // The y axis carries a single labelled value at FMLC, which is also the top of the
        // viewport set below. An empty or non-numeric FMLC throws here.
        List<AxisValue> yaxisValues = new ArrayList<AxisValue>();
        Float max = Float.valueOf(info.FMLC);
        yaxisValues.add(new AxisValue(max).setLabel(String.valueOf(max)));
        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_GREEN).setCubic(true);

        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        lineData = new LineChartData(lines);

        // Room is reserved for labels of up to 3 characters on the x axis and up to 5 on the y
        // axis.
        Axis xAxis = new Axis(xaxisValues).setHasLines(true).setMaxLabelChars(3);

        lineData.setAxisXBottom(xAxis);

        Axis yAxis = new Axis(yaxisValues).setHasLines(true).setMaxLabelChars(5);
        lineData.setAxisYLeft(yAxis);

        step_chartv.setLineChartData(lineData);
        // Automatic viewport calculation is turned off so that the bounds set below are kept and
        // not refit to the points.
        step_chartv.setViewportCalculationEnabled(false);

        Viewport v = step_chartv.getMaximumViewport();
        // The chart shows x from the current left edge to info.totals.size(), the number of days,
        // and y from 0 up to FMLC. For example, with 30 days and FMLC 12.5, the visible area is x
        // left..30 and y 0..12.5.
        v.set(v.left,max,info.totals.size(),0);
        // The maximum and current viewports are the same rectangle, so the chart opens fully
        // zoomed out, and zooming is then allowed only along x.
        step_chartv.setMaximumViewport(v);
        step_chartv.setCurrentViewport(v);
        step_chartv.setZoomType(ZoomType.HORIZONTAL);
    }

    private void initViews(View view) {
        hisListView = (ListView) view.findViewById(R.id.ex_hisList);
        step_chartv = (LineChartView) view.findViewById(R.id.ex_his_list_head);
        showHeadDate = (TextView) view.findViewById(R.id.ex_his_head_date);
        showHeadLC = (TextView) view.findViewById(R.id.ex_his_head_lc);
        showHeadTimes = (TextView) view.findViewById(R.id.ex_his_head_times);
    }


    /**
     * Adapter over a month's runs, using the view-holder pattern: each row view is inflated once,
     * and its child views are kept in an ExHisHolder stored as the view's tag so a recycled row
     * skips the findViewById calls.
     */
    class ExHisListAdapter extends BaseAdapter {

        private ArrayList<RunHisMonth> months;
        private LayoutInflater inflater;
        private Context ctxt;
        class ExHisHolder{
            ImageView img;
            TextView date;
            TextView dis;
            TextView time;
            ImageView err;
        }

        public ExHisListAdapter(ArrayList<RunHisMonth> months, Context ctxt) {
            this.months = months;
            this.ctxt = ctxt;
            inflater = LayoutInflater.from(ctxt);
        }

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExHisHolder holder =null;
            if (convertView == null) {
                holder =new ExHisHolder();
                convertView = inflater.inflate(R.layout.ex_his_list_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.ex_his_img);
                holder.date = (TextView) convertView.findViewById(R.id.ex_his_date);
                holder.dis = (TextView) convertView.findViewById(R.id.ex_his_dis);
                holder.time = (TextView) convertView.findViewById(R.id.ex_his_time);
                holder.err = (ImageView) convertView.findViewById(R.id.ex_his_item_err);
                convertView.setTag(holder);
            }else {
                holder = (ExHisHolder) convertView.getTag();
            }
            RunHisMonth month = months.get(position);
            // The default drawable is set whenever FIMG is empty, so a recycled row does not keep
            // the picture of an earlier item.
            if(!TextUtils.isEmpty(month.FIMG)){
                Tool.displayImage(ctxt, month.FIMG, holder.img);
            }else {
                holder.img.setImageResource(R.drawable.ex_his_map_default);
            }

            // Status "0" shows the error marker and "1" hides it. Any other value leaves the
            // marker as it already was on the row view, and a null FSTATUS throws.
            if(month.FSTATUS.equals("0")){
                holder.err.setVisibility(View.VISIBLE);
            }else if(month.FSTATUS.equals("1")){
                holder.err.setVisibility(View.GONE);
            }

            holder.date.setText(month.FDATE);
            holder.dis.setText(month.FLC);
            holder.time.setText(month.FTIMECN);

            return convertView;
        }

        private String getTimeFromMM(String mm) {
            int mmtime = Integer.parseInt(mm);
            return "";
        }
    }
}
