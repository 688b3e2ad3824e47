// Stand-in for the host platform (kd.bos): a form's view over its data model. It shows nothing:
// it records the forms it is asked to show, its error notifications, the visible and enabled
// states it is given ("key" or "key#row") and the fields it is asked to update.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class FormView implements IFormView {

    private final FormDataModel model;
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> errorNotifications = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> updatedFields = new ArrayList<>();

    public FormView(DynamicObject record) {
        this.model = new FormDataModel(record);
        formShowParameter.setFormId(record.getDataEntityType().getName());
    }

    @Override
    public FormDataModel getModel() {
        return model;
    }

    @Override
    public String getEntityId() {
        return model.getDataEntityType().getName();
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /**
     * Each call wraps the same map owned by this view, so cached values last only as long as this
     * object, while the platform's page cache outlives a single request.
     */
    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        };
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        setEnable(enable, -1, keys);
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            enabled.put(row < 0 ? key : key + "#" + row, enable);
        }
    }

    public Boolean isEnabled(String key) {
        return enabled.get(key);
    }

    @Override
    public void updateView() {
        // A refresh of the whole view is recorded as an empty key.
        updatedFields.add("");
    }

    @Override
    public void updateView(String key) {
        updatedFields.add(key);
    }

    @Override
    public void updateView(String key, int row) {
        updatedFields.add(row < 0 ? key : key + "#" + row);
    }

    public List<String> getUpdatedFields() {
        return updatedFields;
    }

    @Override
    public void showErrorNotification(String message) {
        errorNotifications.add(message);
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }
}
