/*
 * Models one combatant built from a CodeTables.units template, with its stats, learnt skills,
 * meridian levels and timed battle effects, plus static state for both sides, the bag, gold,
 * quests, rewards and saved records. Battle runs through per-frame update calls: startAction sets
 * an action and animation, update walks the unit toward its destination, and on the fourth tick of
 * an attack or skill resolve applies strike or cast, whose hurt starts the target's hit action.
 * Static helpers scan a side through the status codes of is, and computeRewards, updateAll and
 * endPhase close a battle. saveRecord and loadRecord use the same field order for record 2, so
 * they must change together.
 */
package program;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordFilter;

import unnamed.CodeTables;
import unnamed.GameConstants;

/**
 * 队员、敌人与地图上的人物。属性 stats：0 等级，1 经验，2-6 装备（武、防、饰、帽、鞋），8 名字，9 头像帧，
 * 10 血气，11 血气上限，15 真气，16 真气上限，18 基础攻击，20 攻击，21 暴击率，22 暴击，23 基础防御，25 防御（20-25 含装备）。
 * 静态部分是队伍（第 0 方）与敌人（第 1 方）、背包、金钱、任务记录、战斗奖励与存档记录。
 * 按状态查找的代码：0 阵亡，1 中毒，2 昏睡，4 本回合能出手，5 可作目标，6 可得奖励，7 已无人能战。
 */
final class Player extends MenuItem {
    /**
     * Indexed [side][slot]: side 0 is the party and side 1 the enemies, four slots each, with
     * unitCounts giving how many are filled.
     */
    static Player[][] units = new Player[2][4];
    static int[] unitCounts = new int[2];
    /** 地图上的主角，也是第 0 方的第一人 */
    static Player hero;
    /** 主角面对的人物，没有为 null */
    static Player target;
    /** 最近一次触屏的地图坐标 */
    static int[] pointer;
    /** 为真时地图上不能打开菜单（战斗中） */
    static boolean locked;
    static boolean refreshAll;
    /** 敌方正在出手 */
    static boolean enemyTurn;
    /** 为真时等级上限不能解除：到了上限不再得经验，也不提示 */
    static boolean levelCapLocked;
    /** 战斗中有人获得了潜能点 */
    static boolean potentialGained;
    /** 背包：每种物品的数量，至多 99 */
    static byte[] itemCounts = new byte[CodeTables.shortTable.length / 13];
    static int gold;
    /** 全队共用的潜能点 */
    static int sharedPoints;
    /** 当前商店 */
    static int shopIndex;
    static int levelCap = 10;
    /** 战斗掉落的物品件数 */
    static int pendingCount;
    /** 出场位置：{层, 起点, 关卡, x, y, 朝向} */
    static int[] levelInfo = new int[6];
    /** 战斗奖励：经验，金钱，掉落物品，件数 */
    static int[] rewards = new int[4];
    /** 任务记录（任务编号） */
    static Vector questLog = new Vector();
    /** 本场战斗掉落的物品编号 */
    static Vector pendingItems = new Vector();

    int[] stats = new int[30];
    /** 人物模板（见 CodeTables.units），[31] 技能数，[32] 起为技能编号 */
    int[] templateData = new int[40];
    /** 人物类别（装备用）；168 为商人 */
    int type;
    /** 战斗头像所在的表 */
    int portraitSheet;
    int portraitFrame;
    /** 所在的地图格子 */
    int tile;
    /** 朝向：0 上 1 下 2 左 3 右 */
    int facing;
    /** 0 飞行中，1 在地上 */
    int state = 1;
    boolean landed;
    /** 大个子（首领） */
    boolean large;
    /** 在战场上 */
    boolean active = true;
    /** 本回合在防御 */
    boolean defending;
    /** 对话编号，商人为商店编号 */
    int detail;
    int[] meridianLevels = new int[4];
    int[] meridianProgress = new int[4];
    int meridianIndex;
    int freePoints;
    /** 累计获得的潜能点 */
    int potential;
    int previousPotential;
    boolean poisoned;
    int poisonTimer;
    /** 昏睡，不能出手 */
    boolean stunned;
    int stunTimer;
    /** 攻击增强 */
    boolean attackUp;
    int attackUpTimer;
    /** 防御增强 */
    boolean defenseUp;
    int defenseUpTimer;
    /** 身中中毒或昏睡 */
    boolean afflicted;
    /** 所中状态的效果种类 */
    int activeEffect;
    /** 飘出的血气与真气变化 */
    int damage;
    int qiChange;
    /** 飘字计时，从 11 减到 0 */
    int floatTimer;
    /** 战斗中的原位 */
    int moveX;
    int moveY;
    /** 战斗中的目标 */
    Player targetUnit;

    /** 人物模板 */
    private final int template;
    private int side;
    private boolean moving;
    private int destX;
    private int destY;
    private int speed;
    /** 正在做的动作：1 施法 2 技能或全体攻击 3 攻击 8 受击，0 无 */
    private int action;
    private int actionTimer;
    /** 所用技能的记录偏移 */
    private int skill;

    /** 按模板 template 建立人物，第 side 方 */
    Player(int template, int side) {
        // The template row is copied, so later learnSkill writes change only this unit and not the
        // shared table.
        short[] t = CodeTables.units[template];
        for (int i = 0; i < t.length; i++) {
            templateData[i] = t[i];
        }
        this.template = template;
        this.side = side;
        // init registers the unit for MenuItem.find and takes its sprite from template entry 1.
        init(t[1], 0, 0, 0);
        id = -1;
        large = t[0] == 1;
        portraitSheet = t[4];
        type = t[5];
        portraitFrame = t[3];
        stats[0] = t[6];
        stats[8] = t[2];
        stats[9] = t[3];
        stats[11] = t[7];
        stats[16] = t[8];
        stats[18] = t[9];
        stats[23] = t[10];
        // A new unit starts with full blood and qi.
        stats[10] = stats[11];
        stats[15] = stats[16];
        // Equipment slots 2 to 6 start at 0, so this adds the values of record 0, the empty item.
        applySlots(true);
    }

    // ---------------------------------------------------------------- 队伍与背包

    static Player getUnit(int side, int index) {
        return units[side][index];
    }

    /** 放进队伍 */
    static void join(Player p) {
        // Each side holds at most four units, the size of its row in units.
        p.slot = unitCounts[p.side];
        units[p.side][unitCounts[p.side]++] = p;
    }

    /** 物品数量加 n，保持在 0 到 99 之间；编号 0 是“没有物品” */
    static void addItem(int id, int n) {
        if (id > 0) {
            // Example: 97 plus 5 is stored as 99, and 2 minus 5 as 0.
            itemCounts[id] = (byte) Math.max(0, Math.min(99, itemCounts[id] + n));
        }
    }

    static int random(int n) {
        return RandomUtil.range(0, n - 1);
    }

    /** 新游戏：张君宝（铁剑、布衣）与觉远，背包里几样药品与装备，起点取 GameConstants.startPositions[0] */
    static void reset() {
        // Old party members are disposed first so they leave the MenuItem registry.
        for (int i = 0; i < unitCounts[0]; i++) {
            units[0][i].dispose(true);
        }
        unitCounts[0] = 0;
        unitCounts[1] = 0;
        hero = new Player(0, 0);
        join(hero);
        join(new Player(1, 0));
        // Fills two equipment slots, then recomputes attack and defense from them.
        hero.setSlot(2, 1);
        hero.setSlot(3, 3);
        hero.applySlots(true);
        itemCounts = new byte[itemCounts.length];
        addItem(8, 3);
        addItem(9, 2);
        addItem(6, 1);
        addItem(7, 1);
        gold = 200;
        sharedPoints = 0;
        levelCap = 10;
        levelCapLocked = false;
        questLog.removeAllElements();
        short[] start = GameConstants.startPositions[0];
        // The start row is reordered into levelInfo: its entries 1, 0, 3, 4 and 2 become layer,
        // level, x, y and facing, with start point 0.
        levelInfo = new int[]{start[1], 0, start[0], start[3], start[4], start[2]};
    }

    /** 和商人说话：打开他的商店 */
    static void interact(Player p) {
        shopIndex = p.detail;
        EquipmentScreen.setScreen(14);
    }

    // ---------------------------------------------------------------- 属性

    /** 属性；攻击、防御与暴击算上经脉：阳极每层加攻 3%，阴聚每层加防 2%，天运每层暴击率加 1，地阁每层暴击加 3 */
    int getStat(int i) {
        // Integer math drops fractions. Example: attack 100 with meridian 1 at level 2 gives 100 *
        // 106 / 100 = 106.
        switch (i) {
            case 20:
                return stats[20] * (100 + meridianLevels[1] * 3) / 100;
            case 25:
                return stats[25] * (100 + meridianLevels[3] * 2) / 100;
            case 21:
                return stats[21] + meridianLevels[0];
            case 22:
                return stats[22] + meridianLevels[2] * 3;
            default:
                return stats[i];
        }
    }

    /** 属性加上 delta；血气与真气保持在 0 到上限之间 */
    void setStat(int i, int delta) {
        stats[i] += delta;
        if (i == 10 || i == 15) {
            // Blood and qi are clamped to the cap in the next slot, 11 or 16, so a cap must be
            // raised before healing past the old one.
            stats[i] = Math.max(0, Math.min(stats[i], stats[i + 1]));
        }
    }

    /** 装备栏 slot 放上物品 id（0 为空） */
    void setSlot(int slot, int id) {
        stats[slot] = id;
    }

    /** 按装备重算攻击、防御与暴击；clamp 为真时血气真气不超过上限 */
    void applySlots(boolean clamp) {
        // Derived values restart from the base ones each call, so repeated calls do not stack
        // bonuses.
        stats[20] = stats[18];
        stats[25] = stats[23];
        stats[21] = 0;
        stats[22] = 0;
        for (int s = 2; s <= 6; s++) {
            // Each equipped id picks a 13-entry record whose entries 2, 3, 10 and 11 add to
            // attack, defense, critical rate and critical.
            int r = stats[s] * 13;
            stats[20] += CodeTables.shortTable[r + 2];
            stats[25] += CodeTables.shortTable[r + 3];
            stats[21] += CodeTables.shortTable[r + 10];
            stats[22] += CodeTables.shortTable[r + 11];
        }
        if (clamp) {
            setStat(10, 0);
            setStat(15, 0);
        }
    }

    /** 加经验，升级时返回新等级，否则返回 0 */
    int addExp(int exp) {
        int oldLevel = stats[0];
        stats[1] += exp;
        int level = 0;
        // Several levels can be gained in one call, stopping at the last level of expTable. Each
        // level adds the template growth in entries 15 to 18, refills blood and qi, and gives 3
        // potential and 3 free points; the result is the last level reached.
        while (stats[0] < CodeTables.expTable.length - 1 && stats[1] >= CodeTables.expTable[stats[0]]) {
            stats[0]++;
            stats[11] += templateData[15];
            stats[16] += templateData[16];
            stats[18] += templateData[17];
            stats[23] += templateData[18];
            stats[10] = stats[11];
            stats[15] = stats[16];
            potential += 3;
            freePoints += 3;
            potentialGained = true;
            level = stats[0];
        }
        // Skills are checked over the whole span from the old level, so skills of skipped levels
        // are still learnt.
        int[] learnt = getNewSkills(oldLevel, stats[0]);
        // getNewSkills returns at most five skills in a six-slot array, so a zero always ends this
        // loop.
        for (int i = 0; learnt[i] != 0; i++) {
            learnSkill((short) learnt[i]);
        }
        applySlots(true);
        return level;
    }

    /** 从 oldLevel 升到 newLevel 学会的技能，以 0 结尾 */
    int[] getNewSkills(int oldLevel, int newLevel) {
        int[] skills = new int[6];
        int n = 0;
        // Template entries 20 to 29 are five (level, skill) pairs; a skill counts when its level
        // is above oldLevel and at most newLevel.
        for (int i = 20; i < 30; i += 2) {
            if (templateData[i] > oldLevel && templateData[i] <= newLevel) {
                skills[n++] = templateData[i + 1];
            }
        }
        return skills;
    }

    boolean knowsSkill(short id) {
        for (int i = 0; i < templateData[31]; i++) {
            if (templateData[32 + i] == id) {
                return true;
            }
        }
        return false;
    }

    void learnSkill(short id) {
        // Duplicates are ignored and at most 8 skills are kept, in templateData[32] to [39].
        if (!knowsSkill(id) && templateData[31] < 8) {
            templateData[32 + templateData[31]++] = id;
        }
    }

    /** 经脉 m 还没有打通（秘籍的要求未达到） */
    boolean meridianClosed(short m) {
        return meridianLevels[m] < 1;
    }

    // ---------------------------------------------------------------- 地图

    int detailId() {
        return detail;
    }

    /** 转身面向 p */
    void faceTo(Player p) {
        int dx = p.posX - posX;
        int dy = p.posY - posY;
        // The longer axis decides and a tie goes to up or down; animations 0 to 3 match the facing
        // values.
        facing = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 0 : 1);
        setAnimation(facing, 0);
    }

    /** 触屏点 p（地图坐标）落在人物身上 */
    boolean contains(int[] p) {
        int[] r = new int[6];
        sprite.getFrameRect(r, animation);
        // The hit box is the current frame's width centred on posX and its height rising from
        // posY, the feet line.
        return p != null && p[0] >= posX - (r[2] >> 1) && p[0] < posX + (r[2] >> 1) && p[1] >= posY - r[3] && p[1] <= posY;
    }

    /** 转场到一半：离开本关 */
    void onTransition() {
        Controller.levelEnded = true;
    }

    void setState(int state) {
        this.state = state;
    }

    // ---------------------------------------------------------------- 战斗

    /** 是否符合状态代码 code */
    private boolean is(int code) {
        // Blood 0 counts as fallen; codes 3 and 7 and above fall to the default, true for a fallen
        // or inactive unit.
        boolean alive = stats[10] > 0;
        switch (code) {
            case 0:
                return !alive;
            case 1:
                return alive && poisoned;
            case 2:
                return alive && stunned;
            case 4:
                return alive && active && !stunned;
            case 5:
            case 6:
                return alive && active;
            default:
                return !alive || !active;
        }
    }

    static boolean hasStatus(int side, byte code) {
        return pickIndex(side, code) != -1;
    }

    /** 第一个符合 code 的人，没有为 -1 */
    static int pickIndex(int side, byte code) {
        for (int i = 0; i < unitCounts[side]; i++) {
            if (units[side][i].is(code)) {
                return i;
            }
        }
        return -1;
    }

    /** 从 from 往后找符合 code 的人；dir 为 0 时只往后不回绕，为 ±1 时按该方向循环 */
    static int findNext(int side, int from, byte code, int dir) {
        int n = unitCounts[side];
        for (int k = 1; k < n; k++) {
            // from itself is never tested. Example: n 4, from 1, dir -1 visits 0, 3, 2; with dir 0
            // it visits from + 1 upward and skips indexes past the end.
            int i = dir == 0 ? from + k : ((from + dir * k) % n + n) % n;
            if (i < n && units[side][i].is(code)) {
                return i;
            }
        }
        return -1;
    }

    /** 第 side 方全都符合 code（7：已无人能战） */
    static boolean allHaveStatus(int side, byte code) {
        // An empty side returns true.
        for (int i = 0; i < unitCounts[side]; i++) {
            if (!units[side][i].is(code)) {
                return false;
            }
        }
        return true;
    }

    /** 敌人挑一个活着的目标 */
    static Player getTarget(int side) {
        int i;
        do {
            // Draws until it hits a unit that passes code 5, so the side needs at least one alive,
            // active unit for this to end.
            i = random(unitCounts[side]);
        } while (!units[side][i].is(5));
        return units[side][i];
    }

    /** 第 side 方进入状态 state；7 为获胜：算出打败对方得到的经验、金钱与掉落 */
    static void computeRewards(int side, int state) {
        if (state != 7) {
            return;
        }
        Player[] foes = units[1 - side];
        rewards[0] = 0;
        rewards[1] = 0;
        pendingItems.removeAllElements();
        for (int i = 0; i < unitCounts[1 - side]; i++) {
            // Template entries 11 and 12 give experience and gold, 13 a drop item id and 14 its
            // chance in percent.
            rewards[0] += foes[i].templateData[11];
            rewards[1] += foes[i].templateData[12];
            if (foes[i].templateData[13] != 0 && random(100) < foes[i].templateData[14]) {
                pendingItems.addElement(new Integer(foes[i].templateData[13]));
            }
        }
        // Only the first dropped id is rewarded, counted as often as it appears in pendingItems;
        // other ids are not counted in rewards.
        rewards[2] = pendingItems.isEmpty() ? 0 : ((Integer) pendingItems.elementAt(0)).intValue();
        rewards[3] = 0;
        for (int i = 0; i < pendingItems.size(); i++) {
            if (((Integer) pendingItems.elementAt(i)).intValue() == rewards[2]) {
                rewards[3]++;
            }
        }
        pendingCount = rewards[3];
    }

    /** 双方停下动作回到原位，倒下的敌人离开战场 */
    static void updateAll() {
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < unitCounts[s]; i++) {
                Player p = units[s][i];
                p.action = 0;
                p.stopMoving();
                // moveX and moveY hold each unit's home position in battle.
                p.setPosition(p.moveX, p.moveY);
            }
            updateSide(s);
        }
    }

    /** 一轮之后：倒下的敌人离开战场 */
    static void updateSide(int side) {
        for (int i = 0; i < unitCounts[side]; i++) {
            // Only enemies leave the field; fallen party members keep active set.
            if (side == 1 && units[side][i].is(0)) {
                units[side][i].active = false;
            }
        }
    }

    /** 第 side 方的回合开始，防御解除 */
    static void beginTurn(int side) {
        for (int i = 0; i < unitCounts[side]; i++) {
            units[side][i].defending = false;
        }
    }

    /** 必败的战斗打输了：队员留一口气 */
    static void keepPartyAlive() {
        for (int i = 0; i < unitCounts[0]; i++) {
            // Units at 0 blood get 1, and living ones keep their value.
            units[0][i].stats[10] = Math.max(1, units[0][i].stats[10]);
        }
    }

    /** 第 side 方整体移动（逃跑） */
    static void fleeStep(int side, int dx, int dy) {
        for (int i = 0; i < unitCounts[side]; i++) {
            units[side][i].posX += dx;
            units[side][i].posY += dy;
        }
    }

    /** 战斗结束：敌人退场，状态解除；back 为真时主角回到地图上的位置 */
    static void endPhase(boolean back) {
        for (int i = 0; i < unitCounts[1]; i++) {
            units[1][i].dispose(true);
            units[1][i] = null;
        }
        unitCounts[1] = 0;
        pendingItems.removeAllElements();
        for (int i = 0; i < unitCounts[0]; i++) {
            Player p = units[0][i];
            p.stopMoving();
            p.action = 0;
            p.floatTimer = 0;
            p.poisoned = p.stunned = p.attackUp = p.defenseUp = p.afflicted = p.defending = false;
        }
        if (back) {
            Controller.placeHero(Controller.heroX, Controller.heroY, hero.facing);
        }
        EquipmentScreen.setBattleActive(false, 0);
        Controller.mapActive = true;
    }

    void moveTo(int x, int y, boolean run) {
        destX = x;
        destY = y;
        // Speed is the largest step per frame in pixels on each axis.
        speed = run ? 12 : 8;
        moving = true;
    }

    void stopMoving() {
        moving = false;
    }

    /** 开始动作 a；技能取自正在使用的记录 */
    void startAction(int a) {
        action = a;
        actionTimer = 0;
        // The offset of the skill record in use is read from EquipmentScreen.delayTicks and kept
        // for resolve and cast.
        skill = EquipmentScreen.delayTicks;
        if (a != 8) {
            // A hit reaction leaves enemyTurn as it is; any other action sets it from the acting
            // side.
            enemyTurn = side == 1;
        }
        // Enemy actions are drawn flipped through flag 0x400.
        setAnimation(a, side == 1 ? 0x400 : 0);
    }

    /** 动作做完、不在走动 */
    boolean isDone() {
        return !moving && action == 0;
    }

    /** 复活，带五分之一的血气 */
    void revive() {
        // Example: cap 83 gives 16, and a cap under 5 still gives 1.
        stats[10] = Math.max(1, stats[11] / 5);
        active = true;
    }

    /** 附加效果 kind（1 加攻，2 加防，3 中毒，4 昏睡），rounds 回合，不大于 0 时为 2 */
    void applyEffect(short kind, byte rounds) {
        // Kinds other than 1 to 4 only set activeEffect.
        int n = rounds > 0 ? rounds : 2;
        activeEffect = kind;
        switch (kind) {
            case 1:
                attackUp = true;
                attackUpTimer = n;
                break;
            case 2:
                defenseUp = true;
                defenseUpTimer = n;
                break;
            case 3:
                poisoned = afflicted = true;
                poisonTimer = n;
                break;
            case 4:
                stunned = afflicted = true;
                stunTimer = n;
                break;
        }
    }

    /** 这次用全体攻击（几率见模板） */
    boolean rollGroupAttack(int index) {
        return random(100) < templateData[19];
    }

    /** 模板第 i 项等于 value（0 项为 1：首领，不能逃跑） */
    boolean isFlagged(int i, int value) {
        return templateData[i] == value;
    }

    /** 每帧：走动、出手、飘字计时 */
    void update() {
        if (moving) {
            int dx = destX - posX;
            int dy = destY - posY;
            // Each axis moves at most speed pixels, so the last step lands exactly on the target.
            // Example: speed 8 and 20 pixels away take steps of 8, 8 and 4.
            posX += Math.max(-speed, Math.min(speed, dx));
            posY += Math.max(-speed, Math.min(speed, dy));
            moving = posX != destX || posY != destY;
        } else if (action != 0 && ++actionTimer == 4 && (action == 2 || action == 3)) {
            resolve();
        } else if (action != 0 && actionTimer >= 14) {
            action = 0;
            setAnimation(stats[10] > 0 ? 0 : 7, side == 1 ? 0x400 : 0);
        }
        if (floatTimer > 0) {
            floatTimer--;
        }
    }

    /** 出手命中：3 普通攻击；2 敌人的全体攻击或队员的技能 */
    private void resolve() {
        if (action == 3) {
            strike(targetUnit);
        } else if (side == 1) {
            for (int i = 0; i < unitCounts[0]; i++) {
                if (units[0][i].is(5)) {
                    strike(units[0][i]);
                }
            }
        } else if (CodeTables.shortTable[skill + 6] == -2) {
            for (int i = 0; i < unitCounts[1]; i++) {
                if (units[1][i].is(5)) {
                    cast(units[1][i]);
                }
            }
        } else {
            cast(targetUnit);
        }
    }

    /** 普通攻击：攻击减去对方一半防御，上下浮动一成；暴击多一半再加暴击值 */
    private void strike(Player foe) {
        // Example: attack 100 against defense 60 gives 70, then a roll of 90 to 110 percent, such
        // as 70 * 105 / 100 = 73. Critical, attack-up, defense-up and defending then apply in that
        // order.
        int hit = Math.max(1, getStat(20) - foe.getStat(25) / 2) * RandomUtil.range(90, 110) / 100;
        if (random(100) < getStat(21)) {
            hit = hit * 3 / 2 + getStat(22);
        }
        if (attackUp) {
            hit = hit * 13 / 10;
        }
        if (foe.defenseUp) {
            hit = hit * 7 / 10;
        }
        if (foe.defending) {
            hit >>= 1;
        }
        foe.hurt(Math.max(1, hit));
    }

    /** 伤害技能：固定值加对方血气上限的百分比，再按成功率附加中毒或昏睡 */
    private void cast(Player foe) {
        short[] t = CodeTables.shortTable;
        if (t[skill + 12] != 1) {
            // Offset 9 is the fixed amount and offset 0 is taken as a percent of the target's
            // blood cap and subtracted. Example: 50, cap 200 and -10 give 50 + 20 = 70. A record
            // with 1 at offset 12 deals no damage.
            foe.hurt(t[skill + 9] - foe.stats[11] * t[skill] / 100);
        }
        // Only effect kinds 3 and 4 are rolled here: offset 10 is the chance in percent and offset
        // 5 the number of rounds.
        if ((t[skill + 11] == 3 || t[skill + 11] == 4) && random(100) < t[skill + 10]) {
            foe.applyEffect(t[skill + 11], (byte) t[skill + 5]);
        }
    }

    private void hurt(int hit) {
        // The negated hit is kept for the floating number, and floatTimer 11 starts the countdown
        // that update runs.
        damage = -hit;
        setStat(10, -hit);
        floatTimer = 0xb;
        startAction(8);
    }

    // ---------------------------------------------------------------- 存档记录

    /** 记录库 tag 有 records 条以上记录且第 first 条不空 */
    static boolean checkTag(String tag, int records, int first, RecordFilter filter) {
        try {
            javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(tag, false);
            // Any exception, such as a missing store or an invalid record id, gives false.
            boolean ok = rs.enumerateRecords(filter, null, false).numRecords() >= records && rs.getRecordSize(first) > 0;
            rs.closeRecordStore();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /** 清空记录库 tag，留下 records 条空记录 */
    static void resetRecord(String tag, int records) {
        try {
            // A missing store throws, which is ignored; records 1 to records are then written
            // empty.
            javax.microedition.rms.RecordStore.deleteRecordStore(tag);
        } catch (Exception e) {
            // 还没有这个记录库
        }
        for (int i = 1; i <= records; i++) {
            GameBase.writeRecord(tag, i, new byte[0]);
        }
    }

    /** 队伍记录（第 2 条）：队员的等级、经验、血气、真气、装备、技能、经脉与潜能 */
    static void saveRecord(String tag) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Layout: one byte of member count, then per member one byte of template, 30 ints of
            // stats, 9 shorts of templateData from 31 (skill count and skill ids), four pairs of
            // byte level and short progress, and shorts for free points and potential.
            out.writeByte(unitCounts[0]);
            for (int i = 0; i < unitCounts[0]; i++) {
                Player p = units[0][i];
                out.writeByte(p.template);
                for (int k = 0; k < p.stats.length; k++) {
                    out.writeInt(p.stats[k]);
                }
                for (int k = 31; k < p.templateData.length; k++) {
                    out.writeShort(p.templateData[k]);
                }
                for (int k = 0; k < 4; k++) {
                    out.writeByte(p.meridianLevels[k]);
                    out.writeShort(p.meridianProgress[k]);
                }
                out.writeShort(p.freePoints);
                out.writeShort(p.potential);
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        GameBase.writeRecord(tag, 2, bytes.toByteArray());
    }

    static void loadRecord(String tag) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameBase.readRecord(tag, 2)));
        try {
            // Reads fields in exactly the order saveRecord writes them.
            int n = in.readByte();
            for (int i = 0; i < unitCounts[0]; i++) {
                units[0][i].dispose(true);
            }
            unitCounts[0] = 0;
            for (int i = 0; i < n; i++) {
                // The constructor rebuilds the fields taken only from the template, such as
                // portrait and type; the saved values then overwrite its defaults.
                Player p = new Player(in.readByte(), 0);
                for (int k = 0; k < p.stats.length; k++) {
                    p.stats[k] = in.readInt();
                }
                for (int k = 31; k < p.templateData.length; k++) {
                    p.templateData[k] = in.readShort();
                }
                for (int k = 0; k < 4; k++) {
                    p.meridianLevels[k] = in.readByte();
                    p.meridianProgress[k] = in.readShort();
                }
                p.freePoints = in.readShort();
                p.potential = p.previousPotential = in.readShort();
                // Recomputes the derived attack, defense and critical values from the loaded
                // equipment.
                p.applySlots(true);
                join(p);
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        // The record must hold at least one member for the hero to be set.
        hero = units[0][0];
    }
}
