/*
 * Callback that receives the list of template id records once they are fetched.
 */
package cn.lorrolor.manager.inf.outer;

import cn.lorrolor.conversation.restful.templateid.TemplateIdInfo;

import java.util.List;

public interface LorrolorGetTemplateIdsCallbak {
    void onGetTemplateIdInfos(List<TemplateIdInfo> templateIdInfos);
}
