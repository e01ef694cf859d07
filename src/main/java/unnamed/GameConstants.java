/*
 * Holds fixed game data as arrays declared in an interface, which makes each field implicitly
 * public, static and final, so any class that implements or references the interface reads them
 * directly. Four tables (levelEncounters, boolFlags, sceneNames and kindBytes) each have 80
 * entries, so any index from 0 to 79 is valid in all four. loadingTips and codes each have seven
 * entries. Only the array references are final: elements can still be written, and every reader
 * sees such a write.
 */
package unnamed;

public interface GameConstants {
   /**
    * Eleven entries, each equal to 5.
    */
   int[] fiveCounts = new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
   /**
    * Three tags; the first has an extra Z before its underscore, while the other two differ only
    * in the trailing digit.
    */
   String[] tagNames = new String[]{"FENGMOJIE2Z_0", "FENGMOJIE2_1", "FENGMOJIE2_2"};
   /**
    * Two texts, each split into segments by '+' characters and ending in "++".
    */
   String[] helpTexts = new String[]{
      "\u64cd\u4f5c+\u65b9\u5411\u952e\uff0c\u79fb\u52a8\u89d2\u8272\u3002+\u529f\u80fd\u952e\uff0c\u786e\u5b9a/\u9009\u4e2d/\u5bf9\u8bdd+\u5de6\u8f6f\u952e\uff0c\u4e3b\u83dc\u5355/\u9009\u4e2d+B\u952e\u53ef\u4fee\u70bc\u5185\u529f+A\u952e\u53ef\u67e5\u770b\u4efb\u52a1++",
      "\u5173\u4e8e\u4ea7\u54c1+\u6e38\u620f\u540d\u79f0+\u5200\u5251\u98ce\u4e91\u5f55(\u793a\u4f8b\u6e38\u620f)+\u5185\u5bb9\u63d0\u4f9b:+(\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4)+\u793a\u4f8b\u79d1\u6280\u6709\u9650\u516c\u53f8\u4ee3\u7406\u53d1\u884c+\u7535\u8bdd:+01000000000+email:+support@mail.example++"
   };
   /**
    * A single row of five shorts, so startPositions[0][0] is 30 and startPositions[0][4] is 133;
    * any row index other than 0 throws ArrayIndexOutOfBoundsException.
    */
   short[][] startPositions = new short[][]{new short[]{30, 0, 3, 1276, 133}};
   /**
    * Eighty entries in which -1 is the only negative value; the others are 50 or 51, both inside
    * the 0..79 index range of the 80-entry tables.
    */
   byte[] levelEncounters = new byte[]{50, 50, 51, 50, 50, 50, 50, -1, -1, -1, 50, -1, -1, -1, -1, -1, -1, -1, -1, 51, 51, -1, 50, 50, 50, -1, -1, -1, -1, -1, -1, 50, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 50, -1, -1, -1, -1, -1, 50, -1, -1, -1, -1, -1, -1, -1, 50, 50, -1, -1, -1, -1, 50, 51, 50, -1, -1, -1, 50, 51, -1, 50, -1, -1, -1, -1, 51, -1, -1, -1};
   /**
    * Eighty flags, true only at indices 0, 5, 56, 58 and 71.
    */
   boolean[] boolFlags = new boolean[]{
      true, false, false, false, false, true, false, false, false, false,
      false, false, false, false, false, false, false, false, false, false,
      false, false, false, false, false, false, false, false, false, false,
      false, false, false, false, false, false, false, false, false, false,
      false, false, false, false, false, false, false, false, false, false,
      false, false, false, false, false, false, true, false, true, false,
      false, false, false, false, false, false, false, false, false, false,
      false, true, false, false, false, false, false, false, false, false
   };
   /**
    * Eighty names, several of them repeated, for example at indices 16, 17 and 18 and in the final
    * two entries, so a name alone does not identify an index.
    */
   String[] sceneNames = new String[]{
      "\u843d\u96c1\u8c37",
      "\u6b66\u5f53\u540e\u5c71",
      "\u5929\u7391\u6d1e",
      "\u6b66\u5f53\u5c71",
      "\u6b66\u5f53\u897f\u9662",
      "\u6b66\u5f53\u5c71\u811a",
      "\u6b66\u5f53\u6b63\u6bbf",
      "\u6b66\u5f53\u5c0f\u94fa",
      "\u6b66\u5f53\u7cbe\u820d",
      "\u6b66\u5f53\u53a2\u623f",
      "\u5b89\u9633\u57ce",
      "\u540c\u798f\u5ba2\u6808",
      "\u5b89\u9633\u5ba2\u6808\u4e8c\u5c42",
      "\u5b89\u9633\u8d4c\u574a",
      "\u5b89\u9633\u836f\u94fa",
      "\u5b89\u9633\u88c5\u5907\u94fa",
      "\u5b89\u9633\u6c11\u5b85",
      "\u5b89\u9633\u6c11\u5b85",
      "\u5b89\u9633\u6c11\u5b85",
      "\u53e4\u4e95\u4e00\u5c42",
      "\u53e4\u4e95\u4e8c\u5c42",
      "\u85cf\u5b9d\u9601",
      "\u5b89\u9633\u5357\u90ca",
      "\u83ab\u4e4c\u6f6d",
      "\u9ed1\u98ce\u5be8",
      "\u9ed1\u98ce\u6b63\u6bbf",
      "\u9ed1\u98ce\u5546\u94fa",
      "\u9ed1\u98ce\u53a2\u623f",
      "\u9ed1\u98ce\u53a2\u623f",
      "\u5fc6",
      "\u5fc6",
      "\u6da7\u6eaa\u8c37",
      "\u7834\u5c4b",
      "\u795e\u533b\u6751",
      "\u795e\u533b\u6751\u6c11\u5b85",
      "\u795e\u533b\u6751\u5ba2\u6808",
      "\u795e\u533b\u6751\u5546\u94fa",
      "\u7bf1\u96e8\u6751",
      "\u7bf1\u96e8\u6751\u6c11\u5b85",
      "\u7bf1\u96e8\u6751\u6c11\u5b85",
      "\u7bf1\u96e8\u6751\u6b66\u5668\u5e97",
      "\u7bf1\u96e8\u6751\u836f\u5e97",
      "\u6cb3\u9633\u5357\u90ca",
      "\u6cb3\u9633\u57ce",
      "\u6cb3\u9633\u5ba2\u6808",
      "\u6cb3\u9633\u5ba2\u6808\u4e8c\u5c42",
      "\u5929\u9999\u9601",
      "\u5929\u9999\u9601",
      "\u5929\u9999\u9601",
      "\u6cb3\u9633\u6c11\u5b85",
      "\u6218\u6597",
      "\u6218\u6597",
      "\u6cb3\u9633\u6c11\u5b85",
      "\u6cb3\u9633\u8d4c\u574a",
      "\u6cb3\u9633\u6b66\u5668\u5e97",
      "\u6cb3\u9633\u836f\u5e97",
      "\u82b1\u843d\u6797",
      "\u6628\u513f\u8def",
      "\u6a31\u6e90\u8c37",
      "\u6a31\u6e90\u8c37\u6c11\u5b85",
      "\u9752\u4e91\u957f\u8001\u5c4b",
      "\u6a31\u6e90\u8c37\u5546\u94fa",
      "\u4e0d\u5f52\u6797",
      "\u4ec6\u9053",
      "\u6697\u6708\u603b\u575b",
      "\u6697\u6708\u53a2\u623f",
      "\u6697\u6708\u53a2\u623f",
      "\u6697\u6708\u5546\u94fa",
      "\u5c01\u9b54\u8c37",
      "\u6c34\u96fe\u6d1e\u5929",
      "\u9690\u5251\u5c71\u5e84",
      "\u592a\u5b50\u6e56",
      "\u9690\u5251\u5c71\u5e84",
      "\u9690\u5251\u5c71\u5e84\u6b63\u6bbf",
      "\u5b89\u9633\u5357\u90ca\u5c0f\u5c4b",
      "\u9690\u5251\u5c71\u5e84\u5546\u94fa",
      "\u6697\u6708\u603b\u575b\u6b63\u6bbf",
      "\u6b66\u5f53\u85cf\u7ecf\u9601",
      "\uff1f\uff1f\uff1f",
      "\uff1f\uff1f\uff1f"
   };
   /**
    * Seven tips, each containing at least one span opened by a lowercase r and closed by a
    * lowercase g.
    */
   String[] loadingTips = new String[]{
      "\u6218\u6597\u5546\u5e97\u53ef\u8d2dr\u9ad8\u6548\u836f\u54c1g",
      "\u5347\u7ea7\u83b7\u5f97\u6f5c\u80fd\u53efr\u4fee\u70bc\u5185\u529fg",
      "B\u952e\u53efr\u4fee\u70bc\u5185\u529fg",
      "\u6309rA\u952eg\u53ef\u67e5\u770br\u4efb\u52a1\u63d0\u793ag",
      "\u4f69\u6234r\u9970\u54c1g\u53ef\u63d0\u9ad8r\u653b\u9632g\u53car\u66b4\u51fbg",
      "r\u7279\u7ea7\u88c5\u5907g\u53ef\u63d0\u9ad8r\u653b\u9632g\u53car\u66b4\u51fbg",
      "r\u5173\u95ed\u97f3\u4e50g,\u6e38\u620f\u53ef\u66f4\u987a\u7545"
   };
   /**
    * Eighty values ranging from 0 to 6; every value in that range occurs, and 0 is the most
    * common.
    */
   byte[] kindBytes = new byte[]{
      2, 0, 6, 2, 0, 2, 0, 0, 0, 0, 
      2, 0, 0, 0, 0, 0, 0, 0, 0, 6, 
      6, 6, 2, 2, 0, 1, 0, 0, 0, 0, 
      5, 2, 0, 2, 0, 0, 0, 2, 0, 0, 
      0, 0, 3, 2, 0, 0, 0, 0, 1, 0, 
      1, 1, 0, 0, 0, 0, 4, 2, 0, 0, 
      0, 0, 0, 6, 4, 0, 0, 0, 0, 6, 
      3, 4, 0, 0, 0, 0, 0, 0, 0, 0
   };
   /**
    * Seven distinct values, as many as loadingTips has entries, ranging from 1049 to 26210.
    */
   int[] codes = new int[]{2569, 26210, 3529, 1746, 3027, 4670, 1049};
}
