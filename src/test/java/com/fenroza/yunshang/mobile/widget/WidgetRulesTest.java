/*
 * Robolectric tests that build the app's dialogs and custom views, drive them the way a user
 * would, and check what they report. The tests click views found by their label or child index,
 * type into EditTexts, force measure and layout, and send synthetic touch events. Every listener
 * appends a line to the shared heard list, and each test compares that list with the exact
 * sequence of events it expects. The helpers inputs and shownText walk the view tree depth-first,
 * and layout and touch feed views that build their children only after a layout pass.
 */
package com.fenroza.yunshang.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * The Robolectric application context, used to build every view and to save the logged-in
     * user.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listeners append here in call order. JUnit makes a new instance for each test method, so the
     * list starts empty every time.
     */
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void customDialogButtonsCallTheirListenersAndUnsetButtonsHide() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTxtTip("提示");
        builder.setMessage("确定吗？");
        // clickText finds buttons by label, so here the positive button is the one showing 取消 and
        // the negative one shows 确定.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                heard.add("positive " + which);
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                heard.add("negative " + which);
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
        clickText(dialog.getWindow().getDecorView(), "取消");
        // The positive listener never calls dismiss, and the dialog is still expected to be open
        // afterwards. CustomDialog itself must therefore leave closing to the listener.
        assertTrue(dialog.isShowing());
        clickText(dialog.getWindow().getDecorView(), "确定");
        assertFalse(dialog.isShowing());
        // The which argument is the platform button constant, BUTTON_POSITIVE for one listener and
        // BUTTON_NEGATIVE for the other.
        assertEquals(Arrays.asList("positive " + DialogInterface.BUTTON_POSITIVE,
                "negative " + DialogInterface.BUTTON_NEGATIVE), heard);

        CustomDialog.Builder oneButton = new CustomDialog.Builder(context);
        oneButton.setNegativeButton("确定", null);
        CustomDialog single = oneButton.create();
        single.show();
        // shownText skips subtrees that are not VISIBLE, so a null result means no shown TextView
        // has empty text. The unset positive button, and any unset title or message view, must be
        // hidden or carry text.
        assertNull(shownText(single.getWindow().getDecorView(), ""));
    }

    @Test
    public void roomDialogsHandOnWhatIsTypedAndCloseOnlyWhenTheySave() {
        InfoScene scene = new InfoScene();
        scene.setId("10001");
        scene.setSceneId("501");
        scene.setName("老房间");
        User user = new User();
        user.setUserId("7");
        user.setHomeId("501");
        // The saved user's home id matches the scene's sceneId (501), and for that case the
        // expected report below has isHome 1.
        BaseLoginUtil.saveUser(context, user);

        RoomSettingDialog.Builder settings = new RoomSettingDialog.Builder(context, scene);
        settings.setOnSaveTextLister((id, roomId, name, password, isHome, protect) ->
                heard.add(id + " " + roomId + " " + name + " " + password + " " + isHome + " " + protect));
        settings.setPositiveButton("取消", null);
        settings.setNegativeButton("确定", (d, which) -> heard.add("ok"));
        RoomSettingDialog settingDialog = settings.create();
        settingDialog.show();
        View root = settingDialog.getWindow().getDecorView();
        // In this dialog, index 0 is taken as the room name and index 1 as the password, in
        // depth-first order.
        List<EditText> inputs = inputs(root, new ArrayList<EditText>());
        // A name made only of a space is expected to be refused. The dialog stays open and neither
        // the save listener nor the button listener writes to heard.
        inputs.get(0).setText(" ");
        clickText(root, "确定");
        assertTrue(settingDialog.isShowing());
        inputs.get(0).setText("新房间");
        inputs.get(1).setText("123");
        // Once the name and password are valid, the save listener reports first, then the 确定
        // listener adds "ok", and then the dialog closes.
        clickText(root, "确定");
        assertFalse(settingDialog.isShowing());

        RoomPasswordDialog.Builder password = new RoomPasswordDialog.Builder(context, scene);
        password.setOnPasswordInputLister((room, typed) -> heard.add(room.getId() + " " + typed));
        password.setPositiveButton("取消", null);
        password.setNegativeButton("确定", (d, which) -> heard.add("check"));
        RoomPasswordDialog passwordDialog = password.create();
        passwordDialog.show();
        root = passwordDialog.getWindow().getDecorView();
        // The password dialog is expected to stay open after 确定, unlike the settings dialog. It
        // hands the scene and the typed text on, and then its button listener adds "check".
        inputs(root, new ArrayList<EditText>()).get(0).setText("abc");
        clickText(root, "确定");
        assertTrue(passwordDialog.isShowing());
        // Traced report: id 501 is the sceneId and roomId 10001 is the scene's id, followed by
        // name 新房间, password 123, isHome 1 and protect 0.
        assertEquals(Arrays.asList("501 10001 新房间 123 1 0", "ok", "10001 abc", "check"), heard);
    }

    @Test
    public void aProtectedRoomSavedWithOnlyANewNameStaysProtected() {
        InfoScene scene = new InfoScene();
        scene.setName("老房间");
        // protect is set directly on the field, and the password input is left empty below.
        scene.protect = 1;
        RoomSettingDialog.Builder settings = new RoomSettingDialog.Builder(context, scene);
        settings.setOnSaveTextLister((id, roomId, name, password, isHome, protect) -> heard.add(name + " " + protect));
        settings.setPositiveButton("取消", null);
        settings.setNegativeButton("确定", null);
        RoomSettingDialog dialog = settings.create();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        inputs(root, new ArrayList<EditText>()).get(0).setText("新房间");
        clickText(root, "确定");
        // Only the name changed, so the expected protect value is still 1, taken from the scene.
        assertEquals(Arrays.asList("新房间 1"), heard);
    }

    @Test
    public void realNameFormSubmitsOnlyFilledFieldsAndStaysOpen() {
        UserAdultDialog.Builder builder = new UserAdultDialog.Builder(context);
        builder.setOnUserAdultInputLister(new UserAdultDialog.Builder.OnUserAdultInputLister() {
            public void onUserAdultInput(String name, String idCard) {
                heard.add(name + " " + idCard);
            }

            public void outApp() {
                heard.add("out");
            }
        });
        builder.setNegativeButton("确定", null);
        UserAdultDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        List<EditText> inputs = inputs(root, new ArrayList<EditText>());
        inputs.get(0).setText("张三");
        // Only the name is filled in here, so no report is expected. heard below holds no entry
        // with an empty id card.
        clickText(root, "确定");
        inputs.get(1).setText("110101199001011234");
        clickText(root, "确定");
        // Even a complete submission leaves this non-cancelable form open.
        assertTrue(dialog.isShowing());
        // The 退出游戏 button is expected to call outApp, not the negative listener.
        clickText(root, "退出游戏");
        assertEquals(Arrays.asList("张三 110101199001011234", "out"), heard);
    }

    /** The EditTexts under view, top to bottom, added to found. */
    private static List<EditText> inputs(View view, List<EditText> found) {
        // Unlike shownText, this walk does not check visibility, so hidden EditTexts are collected
        // too and shift the indexes the tests use.
        if (view instanceof EditText) {
            found.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            inputs(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static void clickText(View root, String text) {
        // If no visible view has this exact text, shownText returns null and the test fails with a
        // NullPointerException here rather than an assertion message.
        shownText(root, text).performClick();
    }

    /** The shown TextView whose text is exactly text, or null. */
    private static TextView shownText(View view, String text) {
        // A view that is not VISIBLE (INVISIBLE or GONE) cuts off its whole subtree, since a
        // hidden parent hides its children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Buttons are TextViews, so this matches button labels as well. The view is checked before
        // its children, so the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void productBuyDialogTotalsAndReportsTheQuantity() {
        InfoUserProduct product = new InfoUserProduct(true);
        product.setName("喇叭");
        product.setGold(3);
        product.setMoney(50);
        ProductBuyDialog.Builder builder = new ProductBuyDialog.Builder(context, product);
        builder.setOnSaveTextLister(text -> heard.add("buy " + text));
        builder.setNegativeButton("购买", (d, which) -> heard.add("closed"));
        ProductBuyDialog dialog = builder.create();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        // The children of NumEditText are minus, text and plus, at indexes 0, 1 and 2.
        NumEditText amount = (NumEditText) root.findViewById(com.fenroza.yunshang.mobile.R.id.amount);
        amount.getChildAt(2).performClick();
        amount.getChildAt(2).performClick();
        // The quantity starts at 1 and two plus clicks make it 3, so the cost shown is 3 × 3 = 9
        // gold and 3 × 50 = 150 copper.
        assertEquals("9金 150铜", ((TextView) root.findViewById(com.fenroza.yunshang.mobile.R.id.need)).getText().toString());
        clickText(root, "购买");
        // The buy listener receives the quantity as text before the button's own listener runs.
        assertEquals(Arrays.asList("buy 3", "closed"), heard);
    }

    @Test
    public void numEditTextKeepsTheNumberWithinItsBounds() {
        NumEditText num = new NumEditText(context, null);
        num.setMinNum("6");
        num.setMaxNum("60");
        // This puts the minimum, 6, into the field as the starting number.
        num.setMinNumEditText();
        num.setOnNumChangedListener(new NumEditText.OnNumChangedListener() {
            public void onMinusClick() {
                heard.add("minus");
            }

            public void onEditChange() {
                heard.add("edit");
            }

            public void onAddClick() {
                heard.add("add");
            }
        });
        View minus = num.getChildAt(0);
        EditText text = (EditText) num.getChildAt(1);
        View plus = num.getChildAt(2);

        // The number is already at the minimum 6, so minus changes nothing and fires no
        // onMinusClick. heard holds no "minus".
        minus.performClick();
        assertEquals("6", num.getNumString());
        plus.performClick();
        assertEquals("7", num.getNumString());
        // Typed text above the maximum is expected to be rewritten to 60 and to report one edit.
        text.setText("99");
        assertEquals("60", text.getText().toString());
        // At the maximum 60, plus is a no-op and reports no "add".
        plus.performClick();
        assertEquals("60", num.getNumString());
        // Empty text is expected to fall back to the minimum 6 and report the second edit.
        text.setText("");
        assertEquals("6", num.getNumString());
        // Setting the number from code is expected to fire no listener, so heard ends with exactly
        // add, edit, edit.
        num.setNum("30");
        assertEquals("30", num.getNumString());
        assertEquals(Arrays.asList("add", "edit", "edit"), heard);
    }

    @Test
    public void myRadioGroupChecksOneButtonAcrossNestedLayouts() {
        MyRadioGroup group = new MyRadioGroup(context, null);
        LinearLayout row = new LinearLayout(context);
        RadioButton nestedA = new RadioButton(context);
        RadioButton nestedB = new RadioButton(context);
        row.addView(nestedA);
        row.addView(nestedB);
        RadioButton direct = new RadioButton(context);
        group.addView(row);
        group.addView(direct);
        group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(MyRadioGroup g, int checkedId) {
                heard.add(String.valueOf(checkedId));
            }
        });

        // Checking a direct child from code reports the change just as a click does.
        direct.setChecked(true);
        // nestedB sits inside a plain LinearLayout, yet clicking it is expected to uncheck the
        // direct child. The group's single choice reaches nested layouts.
        nestedB.performClick();
        assertTrue(nestedB.isChecked());
        assertFalse(direct.isChecked());
        nestedA.setChecked(true);
        assertFalse(nestedB.isChecked());
        group.clearCheck();
        assertFalse(nestedA.isChecked());
        // Each change is expected to report only the newly checked id, not a second call for the
        // unchecked button. clearCheck reports -1, the value of View.NO_ID. The ids are read back
        // here, so the check holds whatever ids the group assigns.
        assertEquals(Arrays.asList(String.valueOf(direct.getId()), String.valueOf(nestedB.getId()),
                String.valueOf(nestedA.getId()), "-1"), heard);
    }

    @Test
    public void listGridReportsTheItemPositionOfATappedCell() {
        ListGrid grid = new ListGrid(context, null);
        // The header takes adapter position slot 0 in the ListView, but the reported positions
        // below count from the first item.
        grid.addHeaderView(new TextView(context));
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
        // setRowCount(3) puts three cells in each row: a b c, then d e f, then g. With the header,
        // that makes the 4 children checked below.
        grid.setRowCount(3);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                heard.add(position + ((TextView) view).getText().toString());
            }
        });
        // Exact measuring and layout make the grid create its row children, and 2000 px is tall
        // enough for all of them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 2000);

        assertEquals(4, grid.getChildCount());
        ViewGroup secondRow = (ViewGroup) grid.getChildAt(2);
        secondRow.getChildAt(0).performClick();
        ViewGroup thirdRow = (ViewGroup) grid.getChildAt(3);
        thirdRow.getChildAt(0).performClick();
        // The second cell of the last row lies past item g. It reports nothing, so heard ends with
        // two entries.
        thirdRow.getChildAt(1).performClick();
        // Traced positions: child 2 is the second row, so its first cell is item 3 "d". Child 3 is
        // the third row, so its first cell is item 6 "g".
        assertEquals(Arrays.asList("3d", "6g"), heard);
    }

    @Test
    public void horizontalListViewReportsTheAdapterPositionOfATapAfterScrolling() {
        HorizontalListView list = new HorizontalListView(context, null);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c", "d", "e")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Each item is fixed at 100 px wide, so 250 px shows items 0, 1 and half of 2,
                // which gives 3 children.
                view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                heard.add(position + ((TextView) view).getText().toString());
            }
        });
        layout(list, 250, 100);
        assertEquals(3, list.getChildCount());
        // Dragging from x 200 to x 50 scrolls the list 150 px to the left. The second layout call
        // applies the scroll and rebuilds the children.
        touch(list, MotionEvent.ACTION_DOWN, 200, 0);
        touch(list, MotionEvent.ACTION_MOVE, 50, 10);
        touch(list, MotionEvent.ACTION_UP, 50, 20);
        layout(list, 250, 100);
        // A short tap at x 60 falls at content offset 150 + 60 = 210. At 100 px per item that is
        // item 2, "c", so the expected position is the adapter index and not the child index.
        touch(list, MotionEvent.ACTION_DOWN, 60, 100);
        touch(list, MotionEvent.ACTION_UP, 60, 110);
        assertEquals(Arrays.asList("2c"), heard);
    }

    @Test
    public void dwPopViewShowanimationTogglesTheRightWay() {
        DWPOPView pop = new DWPOPView(context, null);
        pop.setVisibility(View.GONE);
        // Each call is expected to flip visibility, from GONE to VISIBLE and back again.
        pop.showanimation();
        assertEquals(View.VISIBLE, pop.getVisibility());
        pop.showanimation();
        assertEquals(View.GONE, pop.getVisibility());
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float x, long time) {
        // Every event uses a down time of 0 and y = 50, which is the vertical middle of the 100 px
        // list used above.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void sectionedAdapterMapsRowsToSectionsInOrder() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        // The first section has a header and 2 items (positions 0 to 2). The second has no header
        // and 3 items (positions 3 to 5), for 6 rows in all.
        String first = adapter.addSection(new ItemsSection(0, 0, 2));
        String second = adapter.addSection(new ItemsSection(0, 3));

        // addSection returns each section's key, and the map is expected to keep insertion order.
        assertEquals(Arrays.asList(first, second), new ArrayList<String>(adapter.getSectionsMap().keySet()));
        assertEquals(6, adapter.getItemCount());
        // The header at position 0 reports view type 0, while the item rows at positions 1 and 3
        // do not.
        assertEquals(0, adapter.getSectionItemViewType(0));
        assertTrue(adapter.getSectionItemViewType(1) != 0);
        assertTrue(adapter.getSectionItemViewType(3) != 0);
        // Position 2 is the second item after the header, so 1. Position 3 is the first row of the
        // second section, so 0. Position 5 is its third item, so 2.
        assertEquals(1, adapter.getPositionInSection(2));
        assertEquals(0, adapter.getPositionInSection(3));
        assertEquals(2, adapter.getPositionInSection(5));
    }

    private static class ItemsSection extends StatelessSection {
        private final int count;

        /**
         * Layout ids of 0 are enough here because the test only uses counting and lookup methods,
         * which inflate no views.
         */
        ItemsSection(int headerLayout, int itemLayout, int count) {
            super(headerLayout, itemLayout);
            this.count = count;
        }

        ItemsSection(int itemLayout, int count) {
            super(itemLayout);
            this.count = count;
        }

        @Override
        public int getContentItemsTotal() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return null;
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
