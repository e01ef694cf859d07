package program;

import unnamed.CodeTables;

public final class EquipmentScreen extends GameBase {

    private static String pendingText;

// 构建列表项文本
// 表行布局: [6]=type, [7]=价格(技能为耗真气), [5]=回合数(装备为附加名称下标),
//   [0]/[1]=血气/真气百分比, [2]=attack, [3]=defense, [9]=固定加成,
//   [10]=critRate(技能为成功率), [11]=critDmg(技能为效果种类), [12]=needLevel(技能为方式)

    private static void buildDescription(Dialog dialog, int mode) {
        int index;
        if ((index = dialog.getSelection()) == -1) {
            pendingText = "";
            return;
        }
        index = dialog.getCell(index, 0);
        short type = CodeTables.shortTable[index + 6];
        String text = "";
        String part;
        StringBuffer sb;
        switch (type) {
            case 0: // 攻击类装备
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] >> 1).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                sb = new StringBuffer(String.valueOf(part));
                sb = sb.append(" 暴击率:+").append(CodeTables.shortTable[index + 10]).append(" 暴击:+").append(CodeTables.shortTable[index + 11]).append(" 攻击:+");
                part = String.valueOf(sb.append(CodeTables.shortTable[index + 2]).toString());
                sb = new StringBuffer(part);
                sb = sb.append(",所需等级:");
                text = String.valueOf(sb.append(CodeTables.shortTable[index + 12]).toString());
                break;
            case 1: // 防御类装备
            case 3: // 防御类装备
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] >> 1).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                sb = new StringBuffer(String.valueOf(part));
                sb = sb.append(" 防御:+").append(CodeTables.shortTable[index + 3]);
                sb = new StringBuffer(String.valueOf(sb.toString()));
                sb = sb.append(",所需等级:").append(CodeTables.shortTable[index + 12]);
                text = String.valueOf(sb.toString());
                break;
            case 2: // 攻防兼备的装备
            case 4: // 攻防兼备的装备
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] >> 1).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                part = (new StringBuffer(String.valueOf(part))).append(" 暴击率:+").append(CodeTables.shortTable[index + 10]).toString();
                part = (new StringBuffer(String.valueOf(part))).append(" 暴击:+").append(CodeTables.shortTable[index + 11]).toString();
                part = (new StringBuffer(String.valueOf(part))).append(" 攻击:+").append(CodeTables.shortTable[index + 2]).toString();
                part = (new StringBuffer(String.valueOf(part))).append(" 防御:+").append(CodeTables.shortTable[index + 3]).toString();
                part = (new StringBuffer(String.valueOf(part))).append(",所需等级:").append(CodeTables.shortTable[index + 12]).toString();
                text = String.valueOf(part);
                break;
            case 5: // 恢复类道具
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] / 10).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                text = String.valueOf(part);
                switch (CodeTables.shortTable[index + 10]) {
                    case 1:
                        text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 解除人物死亡状态"));
                        break;
                    case 2:
                        text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 解除人物中毒状态"));
                        break;
                    case 3:
                        text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 解除人物昏睡状态"));
                        break;
                    case 0:
                        if (CodeTables.shortTable[index + 0] > 0) {
                            text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 恢复血气").append(CodeTables.shortTable[index + 2] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 2]))).append("+").toString() : "").append(CodeTables.shortTable[index + 0]).append("%"));
                        }
                        if (CodeTables.shortTable[index + 1] > 0) {
                            text = String.valueOf((new StringBuffer(String.valueOf(text))).append(" 恢复真气").append(CodeTables.shortTable[index + 3] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 3]))).append("+").toString() : "").append(CodeTables.shortTable[index + 1]).append("%"));
                        }
                        break;
                }
                break;
            case 6:
                part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                text = String.valueOf(part);
                break;
            case 7:
                if (mode == 1) {
                    part = (new StringBuffer("卖价:")).append(CodeTables.shortTable[index + 7] >> 1).toString();
                } else {
                    part = (new StringBuffer("价格:")).append(CodeTables.shortTable[index + 7]).toString();
                }
                text = String.valueOf(part);
                break;
            case -1: // 单体技能
                part = (new StringBuffer("耗真气:")).append(CodeTables.shortTable[index + 7]).toString();
                text = part;
                switch (CodeTables.shortTable[index + 11]) {
                    case 2:
                        text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 己方单体增强防御").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合"));
                        break;
                    case 1:
                        text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 己方单体增强攻击").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合"));
                        break;
                    case 3:
                        switch (CodeTables.shortTable[index + 12]) {
                            case 2:
                                sb = new StringBuffer(String.valueOf(part));
                                if (CodeTables.shortTable[index + 0] > 0) {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使己方单体加血").append(part).append(CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                } else {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使对方单体伤害").append(part).append(-CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                }
                                part = (new StringBuffer(String.valueOf(part))).append(" 附加技能,使对方单体中毒").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)").toString();
                                text = String.valueOf(part);
                                break;
                            case 1:
                                text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 专门技能,使对方单体中毒").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)"));
                                break;
                        }
                        break;
                    case 4:
                        switch (CodeTables.shortTable[index + 12]) {
                            case 2:
                                sb = new StringBuffer(String.valueOf(part));
                                if (CodeTables.shortTable[index + 0] > 0) {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使己方单体加血").append(part).append(CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                } else {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使对方单体伤害").append(part).append(-CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                }
                                part = (new StringBuffer(String.valueOf(part))).append(" 附加技能,使对方单体昏睡").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)").toString();
                                text = String.valueOf(part);
                                break;
                            case 1:
                                text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 专门技能,使对方单体昏睡").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)"));
                                break;
                        }
                        break;
                    case 0:
                        if (CodeTables.shortTable[index + 0] > 0) {
                            part = (new StringBuffer(String.valueOf(part))).append(" 使己方单体加血").append(CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "").append(CodeTables.shortTable[index + 0]).append("%").toString();
                            text = String.valueOf(part);
                            break;
                        }
                        part = (new StringBuffer(String.valueOf(part))).append(" 使对方单体伤害").append(CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "").append(-CodeTables.shortTable[index + 0]).append("%").toString();
                        text = String.valueOf(part);
                        break;
                }
                break;
            case -2: // 全体技能
                part = (new StringBuffer("耗真气:")).append(CodeTables.shortTable[index + 7]).toString();
                text = part;
                switch (CodeTables.shortTable[index + 11]) {
                    case 2:
                        text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 己方全体增强防御").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合"));
                        break;
                    case 1:
                        text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 己方全体增强攻击").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合"));
                        break;
                    case 3:
                        switch (CodeTables.shortTable[index + 12]) {
                            case 2:
                                sb = new StringBuffer(String.valueOf(part));
                                if (CodeTables.shortTable[index + 0] > 0) {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使己方全体加血").append(part).append(CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                } else {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使对方全体伤害").append(part).append(-CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                }
                                part = (new StringBuffer(String.valueOf(part))).append(" 附加技能,使对方全体中毒").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)").toString();
                                text = String.valueOf(part);
                                break;
                            case 1:
                                text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 专门技能,使对方全体中毒").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)"));
                                break;
                        }
                        break;
                    case 4:
                        switch (CodeTables.shortTable[index + 12]) {
                            case 2:
                                sb = new StringBuffer(String.valueOf(part));
                                if (CodeTables.shortTable[index + 0] > 0) {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使己方全体加血").append(part).append(CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                } else {
                                    sb = new StringBuffer(String.valueOf(sb.toString()));
                                    part = CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "";
                                    sb = sb.append(" 使对方全体伤害").append(part).append(-CodeTables.shortTable[index + 0]).append("%");
                                    part = sb.toString();
                                }
                                part = (new StringBuffer(String.valueOf(part))).append(" 附加技能,使对方全体昏睡").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)").toString();
                                text = String.valueOf(part);
                                break;
                            case 1:
                                text = String.valueOf((new StringBuffer(String.valueOf(part))).append(" 专门技能,使对方全体昏睡").append(CodeTables.shortTable[index + 5] > 0 ? (int)CodeTables.shortTable[index + 5] : 2).append("回合(成功率").append(CodeTables.shortTable[index + 10]).append("%)"));
                                break;
                        }
                        break;
                    case 0:
                        if (CodeTables.shortTable[index + 0] > 0) {
                            part = (new StringBuffer(String.valueOf(part))).append(" 使己方全体加血").append(CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "").append(CodeTables.shortTable[index + 0]).append("%").toString();
                            text = String.valueOf(part);
                            break;
                        }
                        part = (new StringBuffer(String.valueOf(part))).append(" 使对方全体伤害").append(CodeTables.shortTable[index + 9] > 0 ? (new StringBuffer(String.valueOf(CodeTables.shortTable[index + 9]))).append("+").toString() : "").append(-CodeTables.shortTable[index + 0]).append("%").toString();
                        text = String.valueOf(part);
                        break;
                }
                break;
        }

        // 装备类条目在说明后附加名称
        if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 7) {
            if (CodeTables.shortTable[index + 5] == -1) {
                part = "";
            } else {
                part = text + " " + skillNames[CodeTables.shortTable[index + 5]];
            }
            pendingText = part;
        } else {
            pendingText = text;
        }
    }

}
