package com.hikvision.hikconnect.axiom2.http.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A magnetic contact's settings, with its two wired inputs. {@link #copy()} is independent of this one, inputs included. */
public class MagneticContactItem {
    public String sensitivityLevel;
    public List<InputEntry> inputList;
    public Integer heartBeatInterval;
    public Boolean lEDEnabled;
    public Boolean magneticEnabled;

    public String getLEDStatus(Context context) {
        return StatusTexts.ledStatus(context, lEDEnabled);
    }

    public List<InputEntry> getInputList() {
        return inputList;
    }

    public Boolean getMagneticEnabled() {
        return magneticEnabled;
    }

    public MagneticContactItem copy() {
        MagneticContactItem c = new MagneticContactItem();
        c.sensitivityLevel = sensitivityLevel;
        c.heartBeatInterval = heartBeatInterval;
        c.lEDEnabled = lEDEnabled;
        c.magneticEnabled = magneticEnabled;
        if (inputList != null) {
            c.inputList = new ArrayList<>();
            for (InputEntry e : inputList) {
                InputEntry n = new InputEntry();
                if (e.input != null) {
                    n.input = new Input();
                    n.input.enabled = e.input.enabled;
                    n.input.mode = e.input.mode;
                    n.input.pulseNum = e.input.pulseNum;
                    n.input.timeout = e.input.timeout;
                }
                c.inputList.add(n);
            }
        }
        return c;
    }

    public static class InputEntry {
        public Input input;

        public Input getInput() {
            return input;
        }
    }

    public static class Input {
        public Boolean enabled;
        public String mode;
        public Integer pulseNum;
        public Integer timeout;
    }
}
