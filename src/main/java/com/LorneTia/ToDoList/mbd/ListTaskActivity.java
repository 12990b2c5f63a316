package com.LorneTia.ToDoList.mbd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;
import com.LorneTia.ToDoList.mbd.adapter.TaskAdapter;

/**
 * Task list of the day passed in the DAY_ID extra. Its toolbar action opens AddTaskActivity for
 * the same day.
 */
public class ListTaskActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    int idDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_task);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar_task);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("List of my Tasks");
        idDay = getIntent().getIntExtra("DAY_ID", -1);
        getDataTask();
    }

    /**
     * Get the Tasks of the day In database
     */
    public void getDataTask() {
        try {
            TasksDB db = new TasksDB(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // TaskAdapter reads the day, which throws for -1 or an id that is not stored: the
            // list then stays empty.
            recyclerView.setAdapter(new TaskAdapter(this, db.getAllTasks(idDay), recyclerView, idDay));
        } catch (Exception e) {
            Log.e("click", "exception " + e.getMessage());
        }
    }

    /**
     * create menu in Screen Task
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.task_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_task:
                // open add task activity for the same day
                Intent intent = new Intent(this, AddTaskActivity.class);
                intent.putExtra("DAY_ID", idDay);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
