package cn.lorrolor.chatoperator.voice;

import cn.lorrolor.chatoperator.base.EmptyFragment;

/**
 * 语音状态的扩展区：按住说话的按钮在输入栏中，扩展区为空
 */
public class VoiceMsgFragment extends EmptyFragment {
}
