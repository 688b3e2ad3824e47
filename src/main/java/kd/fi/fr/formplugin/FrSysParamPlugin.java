/*
 * Lets a user edit the prepaid collection condition of the finance parameters through a modal
 * condition editor. A click on the prepaid_condition control opens the botp_condition form, seeded
 * with the stored condition JSON from prepaid_conditionvalue and the field tree of
 * fr_glreim_paybill. The close callback, keyed by the same control key, receives the edited JSON,
 * validates it against that bill's metadata, then writes the JSON to the value field and a
 * shortened description to the display field. Clearing the display field also clears the stored
 * JSON, so the two fields stay paired.
 */
package kd.fi.fr.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.CheckResult;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;

/**
 * 财务应用参数
 */
public class FrSysParamPlugin extends AbstractFormPlugin {

  /**
   * Key of the display field for the condition description; it also serves as the click control
   * key and as the close-callback action id.
   */
  private static final String PREPAID_CONDITION = "prepaid_condition";
  /**
   * Key of the field holding the condition JSON; it equals PREPAID_CONDITION plus "value", which
   * the other handlers rely on when they derive it.
   */
  private static final String PREPAID_CONDITIONVALUE = "prepaid_conditionvalue";
  private static final String BOTP_CONDITION = "botp_condition";

  public FrSysParamPlugin() {
  }

  @Override
  public void registerListener(EventObject e) {
    super.registerListener(e);
    // Only this control is listened to, so click only ever receives this key.
    this.addClickListeners(new String[]{PREPAID_CONDITION});
  }

  @Override
  public void click(EventObject evt) {
    super.click(evt);
    Control source = (Control) evt.getSource();
    switch (source.getKey()) {
      case PREPAID_CONDITION:
        this.showConditionForm(BOTP_CONDITION, "fr_glreim_paybill", PREPAID_CONDITION,
            PREPAID_CONDITIONVALUE);
        break;
      default:
        break;
    }
  }

  @Override
  public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    super.closedCallBack(closedCallBackEvent);
    String actionId = closedCallBackEvent.getActionId();
    String returnData = (String) closedCallBackEvent.getReturnData();
    switch (actionId) {
      case PREPAID_CONDITION:
        // The value field is found by suffixing: prepaid_condition becomes prepaid_conditionvalue.
        this.fillCondition(returnData, "fr_glreim_paybill", actionId, actionId + "value");
        break;
      default:
        break;
    }
  }

  @Override
  public void propertyChanged(PropertyChangedArgs e) {
    super.propertyChanged(e);

    String key = e.getProperty().getName();
    switch (key) {
      case PREPAID_CONDITION:
        // When the description is emptied, the stored JSON is dropped too, so an empty description
        // never leaves an active condition behind.
        String effectCondition = (String) this.getModel().getValue(key);
        if (StringUtils.isEmpty(effectCondition)) {
          this.getModel().setValue(key + "value", null);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 显示条件过滤器表单
   */
  private void showConditionForm(String formId, String entityNumber, String sourceCtrlKey,
      String sourceCtrlVal) {
    // 带入条件公式
    String conditionJson = (String) this.getModel().getValue(sourceCtrlVal);
    MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityNumber);
    // The bill's property tree is serialized to JSON and passed to the editor as the treenodes
    // parameter.
    TreeNode srcBillNode = FormTreeBuilder.buildDynamicPropertyTree(mainType, (PropTreeBuildOption) null);
    String fieldNodes = SerializationUtils.toJsonString(srcBillNode);
    FormShowParameter showParameter = new FormShowParameter();
    showParameter.setFormId(formId);
    showParameter.getCustomParams().put("formula", conditionJson);
    showParameter.getCustomParams().put("entitynumber", entityNumber);
    showParameter.getCustomParams().put("onlyheadfield", "false");
    showParameter.getCustomParams().put("treenodes", fieldNodes);
    // The control key becomes the action id that closedCallBack switches on to route the returned
    // JSON back.
    showParameter.setCloseCallBack(new CloseCallBack(this, sourceCtrlKey));
    showParameter.getOpenStyle().setShowType(ShowType.Modal);
    this.getView().showForm(showParameter);
  }

  /**
   * 将高级过滤条件(即效力条件)回填
   */
  private void fillCondition(String conditionJson, String entityNumber, String sourceCtrlKey,
      String sourceCtrlVal) {
    MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
    CheckResult checkResult = new CheckResult();
    // A null or empty return leaves both fields unchanged.
    if (StringUtils.isEmpty(conditionJson)) {
      return;
    }
    // 反序列化
    CRCondition condition = SerializationUtils.fromJsonString(conditionJson, CRCondition.class);
    // Validation collects its messages in checkResult instead of throwing.
    condition.check(dataEntityType, null, checkResult);
    // 检验不通过,则提示错误信息
    if (!checkResult.isPass()) {
      // On failed validation nothing is written, so the previous condition stays in place.
      getView().showErrorNotification(checkResult.getMessages().toString());
    } else {
      String exprDesc = condition.getExprDesc();
      // 如果效力条件说明为空,则把效力条件值置为空
      if (StringUtils.isEmpty(exprDesc)) {
        // With no description, the stored condition and the shown description are cleared.
        this.getModel().setValue(sourceCtrlVal, null);
        this.getModel().setValue(sourceCtrlKey, null);
      } else {
        this.getModel().setValue(sourceCtrlVal, conditionJson);
      }
      if (StringUtils.isNotEmpty(exprDesc)) {
        // 说明最多保留50个字符
        if (exprDesc.length() > 50) {
          // A description of 70 characters keeps its first 50, while the full JSON is still stored
          // in the value field.
          exprDesc = exprDesc.substring(0, 50);
        }
        this.getModel().setValue(sourceCtrlKey, exprDesc);
      }
    }
  }
}
