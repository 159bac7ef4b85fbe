/*
 * Mirrors a magnetic contact's JSON answer in public fields named after its keys, with getters for
 * callers and a copy method that builds a new object field by field.
 */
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
        MagneticContactItem copy = new MagneticContactItem();
        // Strings and boxed values are immutable, so sharing them is enough.
        copy.sensitivityLevel = sensitivityLevel;
        copy.heartBeatInterval = heartBeatInterval;
        copy.lEDEnabled = lEDEnabled;
        copy.magneticEnabled = magneticEnabled;
        // A null list stays null; an empty one gives a new empty list.
        if (inputList != null) {
            copy.inputList = new ArrayList<>();
            // A null entry in the list makes this throw NullPointerException.
            for (InputEntry entry : inputList) {
                InputEntry entryCopy = new InputEntry();
                // An entry without an input becomes an empty entry, so size and order are kept,
                // e.g. three entries with the middle one empty copy as three.
                if (entry.input != null) {
                    entryCopy.input = new Input();
                    entryCopy.input.enabled = entry.input.enabled;
                    entryCopy.input.mode = entry.input.mode;
                    entryCopy.input.pulseNum = entry.input.pulseNum;
                    entryCopy.input.timeout = entry.input.timeout;
                }
                copy.inputList.add(entryCopy);
            }
        }
        return copy;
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
