/*
 * Inflates the real payment password layout, wires its KeyboardView to its CodeView, and presses
 * on-screen keys by their labels. The listener records every value change and every completion.
 * With these records the tests check that completion fires once at the set length and that keys
 * past it are ignored. They also check that the delete key drops the last digit and that clear()
 * starts a new code.
 */
package com.netease.nim.zhongxun.yuxin.view.password;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.nim.zhongxun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeViewTest {

    private final List<String> completed = new ArrayList<>();
    private final List<String> changes = new ArrayList<>();
    private CodeView codeView;
    private KeyboardView keyboard;

    /**
     * The layout is inflated without a parent. length sets how many digits complete the code: 6 in
     * the first test and 4 in the second.
     */
    private void setUp(int length) {
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.pay_pwd_layout, null);
        codeView = screen.findViewById(R.id.password_view);
        keyboard = screen.findViewById(R.id.password_input);
        codeView.setShowType(2);
        codeView.setLength(length);
        keyboard.setCodeView(codeView);
        codeView.setListener(new CodeView.Listener() {
            @Override
            public void onValueChanged(String value) {
                changes.add(value);
            }

            @Override
            public void onComplete(String value) {
                completed.add(value);
            }
        });
    }

    /**
     * Walks every row of the keyboard and clicks the first Button whose label equals key. Each
     * keyboard child is cast to ViewGroup and each of its children to Button, and an unknown label
     * fails the test.
     */
    private void press(String key) {
        for (int r = 0; r < keyboard.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                Button button = (Button) row.getChildAt(c);
                if (button.getText().toString().equals(key)) {
                    button.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + key);
    }

    @Test
    public void keypadFillsTheCodeAndCompletesOnceAtItsLength() {
        setUp(6);
        for (String key : new String[]{"1", "2", "3", "4", "5"}) {
            press(key);
        }
        assertEquals(0, completed.size());
        press("6");
        // A seventh key after completion changes nothing: completed still holds a single entry and
        // the value stays at six digits.
        press("7");
        assertEquals(List.of("123456"), completed);
        assertEquals("123456", codeView.getValue());
    }

    @Test
    public void deleteKeyTakesBackTheLastDigitAndClearStartsOver() {
        setUp(4);
        press("1");
        press("2");
        // The delete key is the one labelled ←. After 1 and 2 it leaves 1 as the latest changed
        // value.
        press("←");
        assertEquals("1", changes.get(changes.size() - 1));
        press("3");
        press("4");
        press("5");
        assertEquals(List.of("1345"), completed);
        // After completion at 1345, clear() empties the code, so the next key starts a fresh value
        // of 9.
        codeView.clear();
        press("9");
        assertEquals("9", codeView.getValue());
    }
}
