/*
 * Home screen that lists saved days in a two-column grid and lets the user add a day with a date
 * picker or filter the list. getDataDay reads the filter from SharedPreferences (all days, the
 * current month or the current year), loads the matching days and shows either the grid or an
 * empty-list message. Tapping a day opens ListTaskActivity with its id. onDateSet refuses a date
 * already stored and otherwise creates the day and reloads. The filter dialog saves the choice,
 * reloads, shows an interstitial ad and loads the next one.
 */
package com.LorneTia.ToDoList.mbd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.LorneTia.ToDoList.mbd.SQLite.DaysDB;
import com.LorneTia.ToDoList.mbd.adapter.Day;
import com.LorneTia.ToDoList.mbd.adapter.DayAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity  extends AppCompatActivity implements DatePickerDialog.OnDateSetListener  {
    RecyclerView recyclerView;
    List<Day> dayList;
    DayAdapter adapter;
    InterstitialAd interstitialAd;
    /**
     * Last date picked in onDateSet; MonthOfYear is zero-based, while nameMonth holds its English
     * name.
     */
    int dayOfMonth,year;
    String nameMonth ,dateCreation;
    int MonthOfYear;
    /**
     * Preferences file and key for the filter choice, saved as the id of the chosen radio button:
     * R.id.all, R.id.month or R.id.year.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String Name = "nameKey";
    SharedPreferences sharedpreferences;
    public TextView emptyListDays;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyListDays = (TextView) findViewById(R.id.EmptyListDays);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar_day);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("List of my Days");
        dayList = new ArrayList<>();
        MonthOfYear = 0;
         dayOfMonth = 0;
         year = 0;
         nameMonth = "";
        getDataDay();
        //ads
        MobileAds.initialize(this, getResources().getString(R.string.app_ad_id));
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //AdFullScreen

        MobileAds.initialize(this, getResources().getString(R.string.app_ad_id));
        // The interstitial is loaded here so it is ready to show after the filter dialog; it is
        // loaded again after each show.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Get Days In database
     */
    public void getDataDay() {
        try {
            DaysDB db = new DaysDB(this);
            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // Defaults to R.id.all when no filter was saved; an id matching none of the three
            // branches leaves dayList as it was.
            int id = sharedpreferences.getInt(Name,R.id.all);
            if(id == R.id.all)
                dayList = db.getAllDays();
            else if(id == R.id.month){
                // "MM" gives the month as 1 to 12; subtracting 1 matches the zero-based month
                // stored with each day, so March gives 3 and queries month 2.
                SimpleDateFormat sdf = new SimpleDateFormat("MM");
                int currentMonth = Integer.parseInt(sdf.format(new Date()));
                dayList = db.getAllDaysCurrentMonth(currentMonth -1);
            }
            else if(id == R.id.year){
                // "yyyy" gives the full four-digit year, compared with the year stored with each
                // day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                int currentYear = Integer.parseInt(sdf.format(new Date()));
                dayList = db.getAllDaysCurrentYear(currentYear);
            }
            // A null or empty result hides the grid and shows the empty-list text instead.
            if (dayList != null && !dayList.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyListDays.setVisibility(View.GONE);
                // Each reload builds a new adapter and layout manager, replacing the previous
                // ones.
                adapter = new DayAdapter(this, dayList);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                adapter.setOnItemClickListener(new DayAdapter.ClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // open list task activity
                        Intent intent = new Intent(getBaseContext(), ListTaskActivity.class);
                        // The id is cast to int so it matches the getIntExtra readers of DAY_ID,
                        // such as AddTaskActivity.
                        intent.putExtra("DAY_ID", (int) dayList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }else{
                emptyListDays.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while loading is only logged, and the views keep their previous state.
            Log.e("click", "exception " + e.getMessage());
        }
    }

    /**
     * take the name of Month from number of Month
     */
    private void setNameMonth(int numberMonth) {
        // Expects a 1-based month from 1 to 12; any other value leaves nameMonth unchanged.
        switch (numberMonth) {
            case 1:
                nameMonth = "January";
                break;
            case 2:
                nameMonth = "February";
                break;
            case 3:
                nameMonth = "March";
                break;
            case 4:
                nameMonth = "April";
                break;
            case 5:
                nameMonth = "May";
                break;
            case 6:
                nameMonth = "June";
                break;
            case 7:
                nameMonth = "July";
                break;
            case 8:
                nameMonth = "August";
                break;
            case 9:
                nameMonth = "September";
                break;
            case 10:
                nameMonth = "October";
                break;
            case 11:
                nameMonth = "November";
                break;
            case 12:
                nameMonth = "December";
                break;

        }
    }

    /**
     * check if the day is exist or not in the database then create new day
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear stays zero-based.
        this.year = year;
        this.dayOfMonth = dayOfMonth;
        // setNameMonth takes a 1-based month, hence the +1, while MonthOfYear keeps the zero-based
        // value.
        setNameMonth(monthOfYear + 1);
        MonthOfYear = monthOfYear;
        // dateCreation is year, 1-based month and day, zero-padded to 4, 2 and 2 digits; for
        // example monthOfYear 8 and day 5 end the string in "0905".
        dateCreation = String.format("%04d%02d%02d", year, (monthOfYear + 1), dayOfMonth);
        DaysDB db = new DaysDB(this);
        boolean exist = false;
        // The duplicate check scans every stored day, not just the filtered ones, and compares the
        // stored zero-based month text, the year text and the day of month.
        List<Day> list = db.getAllDays();
        for (Day day : list) {
            if (Integer.parseInt(day.getNumberMonth()) == monthOfYear && Integer.parseInt(day.getYear()) == year && day.getDayOfMonth() == dayOfMonth) {
                exist = true;
            }
        }
        if (exist) {
            // The dialog's OK button reopens the date picker so another day can be chosen.
            new LovelyStandardDialog(this)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_event_busy_black_24dp)
                    .setTitle("Day is Already exist")
                    .setMessage("Select a new day ?")
                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectDay();
                        }
                    })
                    .show();
        } else {
            // The month is stored as its zero-based index in text form, which AddTaskActivity and
            // OnAlarmReceiver pass straight to Calendar.MONTH.
            db.createDay(dayOfMonth, nameMonth, String.valueOf(monthOfYear), year, dateCreation);
            // Reloads with the current filter, so a new day outside the chosen month or year is
            // saved but not shown.
            getDataDay();
        }

    }

    /**
     * Alert form elements
     */
    public void alertFormElements() {
        LayoutInflater myLayout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated fresh for each dialog, and the radio button matching the saved
        // filter is checked below.
        final View formElementsView = myLayout.inflate(R.layout.filter_day, null,
                false);
        RadioButton all = (RadioButton) formElementsView.findViewById(R.id.all);
        RadioButton month = (RadioButton) formElementsView.findViewById(R.id.month);
        RadioButton year = (RadioButton) formElementsView.findViewById(R.id.year);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        int id = sharedpreferences.getInt(Name, R.id.all);
        if (id == R.id.all)
            all.setChecked(true);
        else if (id == R.id.month)
            month.setChecked(true);
        else if (id == R.id.year)
            year.setChecked(true);
        new AlertDialog.Builder(this)
                .setView(formElementsView)
                .setTitle("Filter Days")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        RadioGroup filterGroup = (RadioGroup) formElementsView.findViewById(R.id.filterGroup);
                        // One button is pre-checked, so a selection exists; its view id is what
                        // gets saved and what getDataDay compares with R.id.all, R.id.month and
                        // R.id.year.
                        int selectedId = filterGroup.getCheckedRadioButtonId();
                        RadioButton selectedRadioButton = (RadioButton) formElementsView.findViewById(selectedId);
                        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt(Name, selectedRadioButton.getId());
                        editor.apply();
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so getDataDay reads the new filter.
                        getDataDay();
                        dialog.cancel();
                        interstitialAd.show();
                        // Requests the next interstitial right after showing this one, for the
                        // following filter change.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                })
                .show();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * create menu in Screen Day
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.day_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * fonctions menu items Day
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_task:
                // Adding starts with picking a date; the day itself is created in onDateSet.
                selectDay();
                return true;
            case R.id.action_filter:
                alertFormElements();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Select Day from Picker Date
     */
    void selectDay() {
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date, and the choice arrives in onDateSet with a zero-based
        // month.
        DatePickerDialog dialog = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dialog.setTitle("date of the day");
        dialog.show(getFragmentManager(), "DatePicker");
    }
}
