package unnamed;

/** 对话表的标记接口 */
public interface ParseTable2 {
}
