/*
 * Shows a game task's sub-options as a recycler list with one holder per option layout, then turns
 * the user's choices into a JSON payload and submits it for one device. onViewCreated binds the
 * arguments, which looks up the device and adds an online guard. fetchPage then loads the
 * sub-options, and SubTaskCallback.toItems restores any saved choices, stores them in subTasks and
 * adds a selection guard. submit needs loaded2, which only a successful load sets. It rebuilds
 * selectedIds and variables from subTasks, runs the guards over that state, posts the payload, and
 * refreshes the device before reporting back. updateTask resets this shared state and reloads for
 * another device and task.
 */
package app.device.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.HdDefaultEmtpy;
import com.solterix.spring.beta.biz.holder.v2.HdAbsV2SubTaskBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskCount;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskLabelGrid;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskLocation;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskSingleChoiceSelector;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskSpeaker;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskTime;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTasksLabelGridGroup;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import app.api.GameTaskApi;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.common.RequestCallback;
import app.common.ResultCallback;
import app.device.delegate.DeviceManager;
import app.data.callback.ErrorCallback;
import com.solterix.spring.beta.network.http.ParamValue;
import app.base.fragment.DeferredFragment;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.holder.LayoutTyped;
import app.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSubTaskFragment extends AbsFmV2RecyclerBase implements HdAbsV2SubTaskBase.ITaskCompactor {
    public static final String TAG = GameSubTaskFragment.class.getSimpleName();

    public BnV2Device device;
    public String taskId;
    public List<MdV2GameSubTask> subTasks;

    public String savedSelection;
    public ArrayList<String> selectedIds = new ArrayList<>();
    public JSONObject variables = new JSONObject();
    public List<Guard> guards = new ArrayList<>();
    public boolean loaded2 = false;


    /**
     * Builds the fragment from an existing intent and forces "KEY_COLUMNS" to 4 in its extras.
     * With no extras the fragment gets null arguments, and onViewCreated then binds nothing, so
     * fetchPage never loads.
     */
    public static GameSubTaskFragment fromIntent(Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            b.putInt("KEY_COLUMNS", 4);
        }
        GameSubTaskFragment f = new GameSubTaskFragment();
        DeferredFragment.withArguments(f, b);

        return f;
    }


    public static GameSubTaskFragment newInstance(String devId, String taskId, boolean isadded) {
        return newInstanceWithColumns(devId, taskId, isadded, 4);
    }

    /**
     * The "DEVID" and "TASK_ID" extras are read back in onViewCreated, which passes them to
     * bindArguments.
     */
    public static GameSubTaskFragment newInstanceWithColumns(String devId, String taskId, boolean isadded, int columnCount) {
        GameSubTaskFragment f = new GameSubTaskFragment();
        Intent intent = DeferredFragment.newIntent()
                .putExtra("DEVID", devId)
                .putExtra("TASK_ID", taskId)
                .putExtra("ISADDED", isadded)
                .putExtra("KEY_COLUMNS", columnCount);
        DeferredFragment.withArguments(f, intent.getExtras());

        return f;
    }

    @Override
    public void onCompacting(MdV2GameSubTask subTask, String key, int
            newLocation) {

    }


    /**
     * Holds the device found when the arguments were bound. A null device fails every check, so
     * submitting stops with the "game not started" toast.
     */
    public static class DeviceOnlineGuard extends Guard {
        public BnV2Device device;
        public Runnable onUnavailable;

        public DeviceOnlineGuard(BnV2Device device, Runnable onUnavailable) {
            this.device = device;
            this.onUnavailable = onUnavailable;
        }

        @Override
        public boolean isSatisfied() {
            return device != null && device.isOnline();
        }

        @Override
        public void run() {
            if (onUnavailable != null) {
                onUnavailable.run();
            }
        }
    }

    /**
     * Passes when there is no single-selector task, or when at least one selected id is an option
     * id of such a task.
     */
    public static class SelectionGuard extends Guard {
        public ArrayList<MdV2GameSubTask> tasks;
        public List<String> selectedIds;
        public Runnable onMatched;

        public SelectionGuard(ArrayList<MdV2GameSubTask> subTasks, List<String> selectedIds, Runnable onMatched) {
            this.tasks = subTasks;
            this.selectedIds = selectedIds;
            this.onMatched = onMatched;
        }

        @Override
        public boolean isSatisfied() {
            return StringUtils.isEmptyList(tasks) || containsSelected(selectedIds);
        }

        @Override
        public void run() {
            if (onMatched != null) {
                onMatched.run();
            }
        }

        /**
         * Goes through every selected id, every single-selector task and every option, and returns
         * at the first match. Empty ids and null tasks or options are skipped. Example:
         * selectedIds ["a","x"] and options ["x","y"] give true when "x" is reached.
         */
        public final boolean containsSelected(List<String> selectedIds) {
            for (String s : selectedIds) {
                if (!StringUtils.isEmpty(s)) {
                    for (MdV2GameSubTask subTask : tasks) {
                        if (subTask != null && subTask.isSingleSelectorType()) {
                            List<MdV2GameSubTask.Option> options = subTask.getOption_data();
                            if (!StringUtils.isEmptyList(options)) {
                                for (MdV2GameSubTask.Option option : options) {
                                    if (option != null && StringUtils.isEqual(s, option.getId())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return false;
        }
    }

    // A precondition checked before submitting; run() reports why it is not met.
    public abstract static class Guard {
        public abstract boolean isSatisfied();

        public abstract void run();
    }

    /**
     * Guards run in the order they were added, and null entries are skipped. The device guard is
     * added at bind time and the selection guard on load, so an offline device is reported before
     * a missing map. The first failing guard shows its message and stops the check. An empty list
     * passes.
     */
    public boolean checkGuards() {
        for (Guard g : guards) {
            if (g != null && !g.isSatisfied()) {
                g.run();

                return false;
            }
        }

        return true;
    }


    /**
     * Turns the loaded sub-option list into list items, restoring earlier choices and registering
     * the selection guard as it goes.
     */
    public class SubTaskCallback extends ListHandler<MdV2GameSubTask> {

        public final String parentTaskId;

        public SubTaskCallback(Class<MdV2GameSubTask> type, boolean sync, String parentTaskId) {
            super(type, sync);
            this.parentTaskId = parentTaskId;
        }

        @Override
        public List<? extends LayoutTyped> toItems(List<MdV2GameSubTask> data) {
            ArrayList<MdV2GameSubTask> sgroups = new ArrayList<>();
            // "tops" is the extra parameter declared in fetchPage. It holds a previously submitted
            // selection JSON, and when it is null applySelection leaves the tasks unchanged.
            savedSelection = getParam("tops", String.class);
            applySelection(savedSelection, data);

            // buildSelectionJson reads this list, so submitting works on the most recently loaded
            // options.
            subTasks = data;

            for (MdV2GameSubTask d : data) {
                if (d != null) {
                    d.setParentTaskId(parentTaskId);

                    // A server-side select of 1 marks the whole task group as chosen.
                    if (d.getSelect() == 1) {
                        d.setGroupSelected(true);
                    }
                    // A single choice (the map) must be made before submitting.
                    if (d.isSingleSelectorType()) {
                        sgroups.add(d);
                    }
                }
            }

            // Each successful load adds another SelectionGuard, and only updateTask clears the
            // list. The guard shares the fragment's selectedIds list, so it sees the ids rebuilt
            // just before checkGuards.
            if (sgroups.size() > 0) {
                guards.add(new SelectionGuard(sgroups, selectedIds, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.string_toast_fragment_gamesubtasks_choosemap));
                    }
                }));
            }

            // super.toItems runs for its side effects, and the task models themselves are returned
            // as the list items.
            super.toItems(data);
            return data;
        }

        @Override
        public void onFailure(Exception ex, int errorCode, String errorMsg) {
            super.onFailure(ex, errorCode, errorMsg);

            // Failure leaves loaded2 false, so submit keeps showing its "too fast" toast until a
            // load succeeds.
            hideProgress();
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            loaded2 = true;

            hideProgress();
        }
    }


    /**
     * The online guard is added even when the lookup returns null, and in that case it always
     * fails.
     */
    public final void bindArguments(String devId, String taskId, boolean isAdded) {
        device = DeviceManager.getDeviceById(devId);
        guards.add(new DeviceOnlineGuard(device, new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.string_toast_fragment_gamesubtasks_gamenostart));
            }
        }));
        this.taskId = taskId;
    }

    /**
     * Gates fetchPage: without a task id and a resolved device, no request is made.
     */
    public final boolean isReadyToSubmit() {
        return !StringUtils.isEmpty(taskId) && device != null;
    }

    /**
     * Returns early when StringUtils.isEmpty reports the ids empty. Clearing guards before
     * bindArguments keeps one device guard per task. Resetting loaded2 blocks submit until the new
     * load succeeds.
     */
    public void updateTask(String devId, String taskId, boolean isAdded) {
        if (StringUtils.isEmpty(devId, taskId)) {
            return;
        }

        guards.clear();
        loaded2 = false;
        selectedIds.clear();
        variables = new JSONObject();
        bindArguments(devId, taskId, isAdded);
        clearItems();
        loadFirstPage();
    }

    /**
     * Parses the saved JSON and first collects "menuselect_ids" into a lookup map. It then fills
     * each task's value_temp according to option_type. Types "1" and "2" mark options whose id is
     * listed, and types "3", "4", "6" and "7" take the value stored under the task's variable.
     * Example: {"menuselect_ids":["a"],"speed":"3"} gives a type "3" task with variable "speed"
     * the value_temp ["3"], and a type "1" task with option "a" select=1 and value_temp ["a"]. Any
     * exception stops the remaining tasks and is reported together with the input.
     */
    public final void applySelection(String buf, List<MdV2GameSubTask> data) {
        if (buf == null) return;
        try {
            JSONObject dataObj = new JSONObject(buf);
            JSONArray options = dataObj.optJSONArray("menuselect_ids");
            HashMap<String, Integer> hashMap = new HashMap<>();
            if (options != null && options.length() > 0) {
                for (int k = 0, len = options.length(); k < len; k++) {
                    hashMap.put(options.optString(k), 1);
                }
            }

            for (MdV2GameSubTask subTask : data) {
                if (subTask != null) {
                    String varStr = subTask.getVariable();
                    if ("1".equals(subTask.getOption_type()) || "2".equals(subTask.getOption_type())) {
                        if (options != null && !options.equals("[]")){
                            List<MdV2GameSubTask.Option> option_data = subTask.getOption_data();
                            if (option_data != null && option_data.size() >0){
                                for ( int i = 0; i < option_data.size(); i++){
                                    String id = option_data.get(i).getId();
                                    if (hashMap.containsKey(id)){
                                        option_data.get(i).setSelect(1);
                                        subTask.getValue_temp().add(id);

                                    }
                                }
                            }
                        }

                    } else if ("3".equals(subTask.getOption_type())) {
                        if (dataObj.has(varStr)) {
                            subTask.getValue_temp().add(dataObj.optString(varStr));
                        }

                    } else if ("4".equals(subTask.getOption_type()) || "7".equals(subTask.getOption_type())) {
                        if (dataObj.has(varStr)) {
                            subTask.getValue_temp().add(dataObj.optString(varStr));
                        }

                    }  else if ("6".equals(subTask.getOption_type())) {
                        if (dataObj.has(varStr)) {
                            subTask.getValue_temp().add(dataObj.optString(varStr));
                        }

                    }  else if ("5".equals(subTask.getOption_type())) {
                        // Type "5" is a grouped task. The group counts as chosen only when the
                        // saved JSON has its option_id as a key. Otherwise its variable is
                        // cleared, so buildSelectionJson will not write it.
                        if (dataObj.has(subTask.getOption_id())){
                            subTask.setGroupSelected(true);
                            subTask.setVariable(subTask.getOption_id());

                        }else {
                            subTask.setVariable(null);
                        }

                        // Categories with multi_select above 1 restore each option's own variable
                        // value. The others match option ids like types "1" and "2", and a match
                        // also marks the whole group as chosen.
                        for (int k = 0; k < subTask.getOption_category().size(); k++){
                            for (int i = 0; i < subTask.getOption_category().get(k).getOption_data().size(); i++){

                                if (subTask.getOption_category().get(k).getMulti_select() > 1){
                                    String variable = subTask.getOption_category().get(k).getOption_data().get(i).getVariable();
                                    if (dataObj.has(variable)){
                                        subTask.getOption_category().get(k).getOption_data().get(i).getValue_temp().add(dataObj.optString(variable));
                                    }

                                }else {
                                    if (options != null && !options.equals("[]")) {
                                        String id = subTask.getOption_category().get(k).getOption_data().get(i).getId();
                                        if (hashMap.containsKey(id)) {
                                            subTask.getOption_category().get(k).getOption_data().get(i).setSelect(1);
                                            subTask.getValue_temp().add(id);
                                            subTask.setGroupSelected(true);
                                            subTask.setVariable(subTask.getOption_id());
                                        }
                                    }else {
                                        // Without a "menuselect_ids" array in the saved JSON, this
                                        // category's remaining options are skipped.
                                        break;
                                    }
                                }
                            }
                        }

                    }



                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UT.TaskEvents.reportTaskError(buf + "#" + e.getMessage());
        }
    }


    /**
     * The order matters: loaded2 and the device are checked first, the JSON is rebuilt so the
     * guards see the current ids, and the guards run before anything is sent.
     */
    public void submit(final ResultCallback<String> callback) {
        if (!loaded2){
            // Shown when the sub-options have not finished loading.
            ToastUtils.show(getActivity().getApplicationContext(), "点击过快，请稍的下");
            return;
        }
        BnV2Device dev = device;
        if (dev == null) {
            return;
        }

        // The guards read the ids of the choices made so far.
        buildSelectionJson();
        if (!checkGuards()) {
            // The caller's button is enabled again, so the form can be submitted once fixed.
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }

        confirmSubmit(dev, callback);
    }

    /**
     * Rebuilds the payload from the current choices. An empty result is reported and needs
     * confirmation from the dialog's positive button before it is submitted, while a non-empty
     * result is submitted directly.
     */
    public final void confirmSubmit(BnV2Device dev, final ResultCallback<String> callback) {
        final String buf = buildSelectionJson();
        if (TextUtils.isEmpty(buf)) {
            UT.TaskEvents.reportSubmitTaskEmpty(savedSelection + "#" + buildSelectionJson());
            android.support.v7.app.AlertDialog.Builder spec = DialogHelper.showConfirmDialog(getContext(), "本次提交将清空您的任务记录，点击“确定”清空,或“取消”退出任务界面后重新打开尝试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    submitTask(dev, buf, callback);
                }
            });
            spec.setTitle("异常提醒");
            spec.show();
        } else {
            submitTask(dev, buf, callback);
        }
    }

    /**
     * Rebuilds selectedIds and variables from subTasks. For a task with a variable, the variable
     * gets its first value. Without a variable, all of its values go into selectedIds. Example: a
     * type 3 task with variable "speed" and value_temp ["3"], plus a type 1 task without a
     * variable and value_temp ["a","b"], give {"speed":"3","menuselect_ids":["a","b"]}. This is
     * the same shape applySelection reads back. Only JSONException is caught; it is reported, and
     * the object built so far is still returned.
     */
    public String buildSelectionJson() {
        selectedIds.clear();
        variables = new JSONObject();
        try {
            for (MdV2GameSubTask sub : subTasks) {
                ArrayList<String> value_temp = sub.getValue_temp();

                // A type 5 group writes its multi-select option values by each option's variable
                // and writes its own variable as 1. Its chosen ids go into selectedIds.
                if (Integer.valueOf(sub.getOption_type()) == 5){
                    if (sub.getOption_category() == null){
                        continue;
                    }
                    for (int i = 0; i < sub.getOption_category().size(); i++){
                        if (sub.getOption_category().get(i) == null){
                            continue;
                        }
                        if (sub.getOption_category().get(i).getMulti_select() > 1){
                            if (sub.getOption_category().get(i).getOption_data() == null){
                                continue;
                            }
                            for (int k = 0; k < sub.getOption_category().get(i).getOption_data().size(); k++){
                                if (sub.getOption_category().get(i).getOption_data().get(k) == null){
                                    continue;
                                }
                                String variable = sub.getOption_category().get(i).getOption_data().get(k).getVariable();
                                ArrayList<String> temp = sub.getOption_category().get(i).getOption_data().get(k).getValue_temp();
                                if (variable != null && temp != null && temp.size() > 0){
                                    variables.put(variable, temp.get(0));
                                }
                            }

                        }
                    }


                    if (!TextUtils.isEmpty(sub.getVariable())) {
                        variables.put(sub.getVariable(), 1);
                    }

                    if (value_temp.size() > 0) {
                        selectedIds.addAll(value_temp);
                    }

                    continue;
                }

                if (!TextUtils.isEmpty(sub.getVariable())) {
                    if (value_temp.size() > 0) {
                        variables.put(sub.getVariable(), value_temp.get(0));
                    }

                }else {
                    if (value_temp.size() > 0) {
                        selectedIds.addAll(value_temp);
                    }
                }
            }

            JSONArray ids = new JSONArray();
            if (selectedIds.size() > 0) {
                for (String s : selectedIds) {
                    ids.put(s);
                }
            }

            // The key is always written, as an empty array when nothing is selected.
            variables.put("menuselect_ids", ids);

        } catch (JSONException e) {
            e.printStackTrace();
            UT.TaskEvents.reportSubmitTaskError(variables.toString() + "#" + e.getMessage());
        }

        return variables.toString();
    }

    /**
     * Posts the payload and shows progress until it finishes. Failure at either stage hides
     * progress, shows the server message and calls onError.
     */
    public final void submitTask(final BnV2Device dev, final String buf, final ResultCallback<String> callback) {
        showProgress();
        GameTaskApi.completeTaskWithOption(dev.getGame_id(), taskId, dev.getDeviceId(), buf, new ErrorCallback<String>(String.class) {

            @Override
            public void onFailure(Exception ex, int errorCode, String errorMsg) {
                hideProgress();
                ToastUtils.show(getActivity(), errorMsg);
                if (callback != null) {
                    callback.onError(ex);
                }
            }

            @Override
            public void onResponse(String response) {
                // onSuccess waits for the device refresh. If that refresh fails, the caller gets
                // onError even though the task request succeeded.
                DeviceManager.fetchDevices(new RequestCallback<List<BnV2Device>>() {
                    @Override
                    public void onSuccess(List<BnV2Device> result) {
                        hideProgress();
                        // The fragment may have been detached while the two requests ran.
                        if (getActivity() != null) {
                            ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.string_toast_fragment_gamesubtasks_addtasksuccess));
                        }
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex, int errorCode, String errorMsg) {
                        hideProgress();
                        ToastUtils.show(getActivity(), errorMsg);
                        if (callback != null) {
                            callback.onError(ex);
                        }
                    }
                }, dev.getDeviceId());
            }
        });
    }

    /**
     * The options load as a single page, so neither pull-to-refresh nor load-more is offered.
     */
    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * page and pageSize are ignored because the whole list comes in one request, and sync only
     * decides whether progress is shown. The String-typed "tops" parameter is what SubTaskCallback
     * reads as the saved selection.
     */
    @Override
    public void fetchPage(int page, int pageSize, boolean sync) {
        if (isReadyToSubmit()) {
            final String parentTaskId = taskId;
            BnV2Device device = this.device;
            if (sync) {
                showProgress();
            }

            GameTaskApi.submitOption(device.getGame_id(), parentTaskId, device.getDeviceId(), new SubTaskCallback(MdV2GameSubTask.class, sync, parentTaskId)
                    .putParam("tops", new ParamValue<>(String.class))
            );
        }
    }

    /**
     * Maps each option layout to its holder, passing the fragment to each. Unknown layouts get an
     * empty placeholder holder instead of failing.
     */
    @Override
    public BaseHolder createHolder(View convertView, int layoutId) {
        switch (layoutId) {
            case R.layout.item_v2_task_list_label_grid:
                return new HdV2SubTaskLabelGrid(convertView, this);
            case R.layout.item_v2_task_list_label_grid_groups:
                return new HdV2SubTasksLabelGridGroup(convertView, this);

            case R.layout.item_v2_task_list_single_choice_wheeler:
                return new HdV2SubTaskSingleChoiceSelector(convertView, this, this);

            case R.layout.item_v2_task_list_time:
                return new HdV2SubTaskTime(convertView, this);

            case R.layout.item_v2_task_list_count:
                return new HdV2SubTaskCount(convertView, this);

            case R.layout.item_v2_task_list_location:
                return new HdV2SubTaskLocation(convertView, this);

            case R.layout.item_v2_task_list_speaker:
                return new HdV2SubTaskSpeaker(convertView, this);
        }

        return new HdDefaultEmtpy(convertView);
    }

    /**
     * Binding here sets device and taskId, which fetchPage needs before it will load anything.
     */
    @Override
    public void onViewCreated(View contentView, RecyclerView rv, RecyclerView.LayoutManager lm, HolderCallback holderCallback) {
        if (getArguments() != null) {
            bindArguments(getArguments().getString("DEVID"), getArguments().getString("TASK_ID"), getArguments().getBoolean("ISADDED", false));
        }
    }


    /**
     * Uses the on-screen origin plus the measured size. Example: a container at (10,200) measuring
     * 300x400 gives Rect(10,200,310,600). Before measurement the size part is zero.
     */
    public Rect getScreenBounds() {
        View view = getContainerLayout();
        int[] bds = new int[2];
        view.getLocationOnScreen(bds);
        int right = bds[0] + view.getMeasuredWidth();
        int bom = bds[1] + view.getMeasuredHeight();
        return new Rect(bds[0], bds[1], right, bom);
    }
}
