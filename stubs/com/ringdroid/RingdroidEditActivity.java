// Stand-in for the audio cutter, outside code that cannot be had: it shows the file named by the
// "path" extra, takes a start and an end in seconds, and Save writes that part to a new file in
// the app's folder with the ffmpeg that the app ships, then hands it to the video as the Save
// button of the audio list does.
package com.ringdroid;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syteto.classes.CommonMethods;
import com.syteto.classes.Constant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RingdroidEditActivity extends Activity {

    private EditText start, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(new File(path).getName());
        root.addView(name);
        start = field(root, "start", "Start (s)");
        end = field(root, "end", "End (s)");
        Button save = new Button(this);
        save.setText("Save");
        save.setTag("save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(path);
            }
        });
        root.addView(save);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String tag, String hint) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(field);
        return field;
    }

    private void save(String path) {
        File out = new File(CommonMethods.getVideoSavePath(this), "cut_" + new File(path).getName());
        String[] command = {"/data/data/" + getPackageName() + "/ffmpeg", "-y", "-i", path, "-ss",
                start.getText().toString(), "-to", end.getText().toString(), out.getAbsolutePath()};
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream output = process.getInputStream();
            while (output.read() != -1) {
                // drains ffmpeg's output until it exits
            }
            if (process.waitFor() == 0) {
                Constant.AudioPath = out.getAbsolutePath();
                Constant.IsAudioPathSaved = true;
                finish();
                return;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Could not cut the file", Toast.LENGTH_SHORT).show();
    }
}
