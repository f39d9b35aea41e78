import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import jlyz.gameapi.basic.Point;
import jlyz.gameapi.basic.Rect;
import jlyz.gameapi.basic.Size;
import jlyz.gameapi.util.TextBox;

/**
 * The whole game runs from keyPressed as a state machine on phase. Within a phase, mode holds the
 * sub-step. Fields such as menuCursor, itemIndex and gridPage are reused by several screens, so
 * each screen sets them on entry.
 */
public final class CookingCanvas extends Canvas implements Runnable {
   static final Size viewSize = new Size(240, 178);
   static final Size boardSize = new Size(212, 195);
   /**
    * The null cast is only used for its type. A static field is resolved at compile time, so no
    * NullPointerException occurs.
    */
   static final Rect clipRegion = new Rect(new Point(0, 0), ((CookingCanvas)null).screenSize);
   static final Rect footerBox = new Rect(new Point(0, 142), ((CookingCanvas)null).viewSize);
   static final Rect boardRect = new Rect(new Point(12, 6), ((CookingCanvas)null).boardSize);
   static final Point canvasSize = new Point(220, 280);

   private RecordStore recordStore;
   private MIDlet midlet;

   private GameState gameState;
   private TextBox backgroundLayer;
   private TextBox choiceBox;
   private TextBox effectLayer;
   private boolean repaintPending;
   private boolean paused;
   private byte phase;
   private byte nextState;
   private byte cursorRow;
   private byte cursorCol;
   private int menuCursor = 0;
   /**
    * -1 means no list has been opened yet in this fight.
    */
   private int lastMenu = -1;
   private int frame = 0;
   private int counter = 0;
   private int cursor = 0;
   private int cursorIndex = 0;
   private int cellRange;
   private int chapter = 0;
   private int sceneIndex = 0;
   private int choiceIndex = 0;
   private int optionIndex = 0;
   private int mode = 0;
   private int saveSlot = 0;
   private int gridPage = 0;
   private int pageCount = 0;
   private int posX;
   private int codeRow;
   private int branchIndex;
   private int branchFlag;
   private int itemIndex;
   private int enemyId;
   private int enemyHp;
   private int enemyMaxHp;
   private int hpVariance;
   private int bonusTurns;
   private String codeInput;
   /**
    * Seeded from the clock, so random outcomes differ between runs.
    */
   private Random random = new Random(System.currentTimeMillis());
   private int frameCount;

   static final String[] categoryNames = new String[]{"杂", "川", "粤", "孔", "素", "南", "暗"};
   static final String[] gradeNames = new String[]{"D", "C", "B", "A", "S"};
   static final String[] comboNames = new String[]{"川", "粤", "孔", "素", "南", "暗", "封", "封", "加", "加", "减", "减"};
   static final int[][] comboTable = new int[][]{
      {12, 0, 1, 8, 13, 14, 9},
      {15, 2, 3, 10, 16, 17, 11},
      {18, 4, 5, 6, 19, 20, 7},
      {14, 17, 20, 6, 9, 11, 7}
   };
   static final Point[] bagPositions = new Point[]{
      new Point(145, 159), new Point(186, 194), new Point(169, 243), new Point(117, 243), new Point(103, 194)
   };
   /**
    * The order matches menuCursor in fight mode 1: 0 recipes, 1 items, 2 flee, 3 rest, 4 combos.
    */
   static final String[] commandLabels = new String[]{"菜谱", "道具", "逃跑", "休息", "组合"};

   public final void keyPressed(int keyCode) {
      // '#' toggles the music in every state
      if (keyCode == '#') {
         SceneManager.toggleMusic();
         // Returns before repaintPending is set.
         return;
      }
      if (phase == 1) {
         if (keyCode != -2 && keyCode != '8') {
            if (keyCode != -1 && keyCode != '2') {
               if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                  if (menuCursor == 0) {
                     // The state is reset before the opening text. Phase 2 scrolls that text, then
                     // phase 4 starts with frame 0.
                     gameState.reset();
                     backgroundLayer.setText(" \n \n \n\u8d1e\u89c2\u516b\u5e74\uff0c\u53a8\u795e\u5b5f\u661f\u4e0e\u59bb\u5b50\u5c0f\u7f8e\u9690\u5c45\u4e8e\u53a8\u795e\u5c0f\u5c4b\uff0c\u4e2d\u539f\u53a8\u827a\u754c\u7fa4\u96c4\u5e76\u8d77\uff0c\u5c24\u4ee5\u5ddd\u5e2e\u3001\u7ca4\u5e2e\u3001\u5b54\u5e9c\u3001\u51c0\u7d20\u5c71\u5e84\u3001\u6c5f\u5357\u4e00\u54c1\u5802\u8fd9\u4e94\u5927\u5e2e\u6d3e\u4e3a\u5c0a\u3002\n \n \n \n \n\u5341\u516b\u5e74\u540e\uff0c\u65e9\u5df2\u571f\u5d29\u74e6\u89e3\u7684\u9ed1\u6697\u6599\u7406\u754c\u5728\u65b0\u6559\u4e3b\u7684\u5e26\u9886\u4e0b\u5377\u571f\u91cd\u6765\uff0c\u6559\u4e2d\u7684\u9ed1\u6697\u56db\u4f7f\u548c\u5de6\u53f3\u62a4\u6cd5\u5747\u53a8\u827a\u975e\u51e1\u3002\u66f4\u6709\u5916\u65cf\u52bf\u529b\u5bf9\u4e2d\u539f\u7f8e\u98df\u864e\u89c6\u7708\u7708\uff0c\u4e00\u573a\u53a8\u827a\u5927\u6218\u4e00\u89e6\u5373\u53d1\u3002\n \n \n \n \n \n\u6d6a\u8ff9\u8857\u5934\u7684\u5b64\u513f\u963f\u67ab\u5728\u65e0\u610f\u4e2d\u88ab\u5377\u5165\u8fd9\u573a\u98ce\u66b4\u4e2d\uff0c\u7a76\u7adf\u662f\u4e3a\u6b63\u6d3e\u529b\u633d\u72c2\u6f9c\uff1f\u8fd8\u662f\u5f52\u9644\u90aa\u6d3e\u4e3a\u864e\u4f5c\u4f25\uff1f\u65b0\u4e00\u4ee3\u7684\u53a8\u795e\u4f20\u5947\u5c31\u8fd9\u6837\u62c9\u5f00\u4e86\u5e8f\u5e55...", 11);
                     SceneManager.play("game");
                     phase = 2;
                  } else if (menuCursor == 1) {
                     // cursorRow 0 opens the slot screen in load mode, and its back key returns to
                     // the main menu.
                     cursorRow = 0;
                     saveSlot = 0;
                     phase = 11;
                  } else if (menuCursor == 2) {
                     backgroundLayer.setText("           游戏帮助\n游戏按键：\n方向上为数字键２或导航上键；方向下为数字键８或导航下键；方向左为数字键４或导航左键；方向右为数字键６或导航右键；确认为数字键５或左软键或导航中键；返回为数字键７或右软键；音乐开关为＃键。\n游戏资费：\n本游戏资费为８元，通过购买验证码的方式支付，购买后在用户验证菜单里验证后，就可以终身畅玩游戏。\n独家发行：\nSample Publisher\n客服电话：\n000-00000000\n客服传真：\n000-00000001\n客服信箱：\nservice@publisher.example\n游戏官方网站：\nhttp://www.publisher.example\n手机网站：\nhttp://wap.publisher.example\n内容提供：\nSample Studio\nSample Media\n \n       制作人员名单\n制作人：Wang Ming\n \n游戏策划：Zhao Lei\n               Sun Hao\n脚本编写：Sun Hao\n \n程序开发：Qian Feng\n               Wang Ming\n \n美术设计：Zhao Lei\n               Zhou Yan\n \n游戏测试：Wu Tao\n               Hu Kai\n               Ma Rui", 11);
                     // cursorCol 0 makes the help screen return to the main menu.
                     cursorCol = 0;
                     phase = 3;
                  } else if (menuCursor == 3) {
                     // When hasSavedGame() holds, mode 7 returns to the main menu on the next key.
                     // Otherwise the verification menu opens at its first row.
                     if (hasSavedGame()) {
                        mode = 7;
                     } else {
                        mode = 0;
                        codeRow = 0;
                     }

                     nextState = 1;
                     phase = 25;
                  } else if (menuCursor == 4) {
                     midlet.notifyDestroyed();
                  }
               }
            } else {
               // Adding 5 keeps the result non-negative, because Java's % takes the sign of the
               // dividend. 0 becomes 4.
               menuCursor = (menuCursor - 1 + 5) % 5;
            }
         } else {
            menuCursor = (menuCursor + 1) % 5;
         }
      } else if (phase != 2 && phase != 3 && phase != 22) {
         if (phase != 9 && phase != 21) {
            if (phase == 10) {
               if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                  phase = 6;
               }
            } else if (phase == 5) {
               int area = gameState.currentArea();
               if (keyCode != -3 && keyCode != '4') {
                  if (keyCode != -4 && keyCode != '6') {
                     if (keyCode == -1 || keyCode == '2') {
                        // On page 1 of area 0, the up and down keys do nothing.
                        if (area == 0 && counter == 1) {
                           return;
                        }

                        int index;
                        // Page 0 holds tiles 0 to 7 and page 1 holds tiles 8 to 14. Tiles whose
                        // tileLayout entry is 0 are skipped. If no tile is found, cursor keeps its
                        // value.
                        for (index = cursor - 1; index >= counter * 8; --index) {
                           if (tileLayout[area][index] != 0) {
                              cursor = index;
                              break;
                           }
                        }

                        // wrap around to the last tile of the page
                        if (index == counter * 8 - 1) {
                           // counter * 7 + 7 is the last tile of the page, 7 or 14. The search
                           // stops above cursor, so it never reselects the current tile.
                           for (int wrap = counter * 7 + 7; wrap > cursor; --wrap) {
                              if (tileLayout[area][wrap] != 0) {
                                 cursor = wrap;
                                 break;
                              }
                           }
                        }
                     } else if (keyCode == -2 || keyCode == '8') {
                        if (area == 0 && counter == 1) {
                           return;
                        }

                        int index;
                        for (index = cursor + 1; index < counter * 7 + 8; ++index) {
                           if (tileLayout[area][index] != 0) {
                              cursor = index;
                              break;
                           }
                        }

                        // wrap around to the first tile of the page
                        if (index == counter * 7 + 8) {
                           for (int wrap = counter * 8; wrap < cursor; ++wrap) {
                              if (tileLayout[area][wrap] != 0) {
                                 cursor = wrap;
                                 break;
                              }
                           }
                        }
                     } else if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           optionIndex = 0;
                           phase = 14;
                        }
                     } else if (cursor >= counter * 8) {
                        phase = 6;
                        // The first cell depends on the location. Locations 1, 9, 10 and 12 start
                        // at index 0, and 4 and 7 at index 1, both in window 0. All others start
                        // at index 6 in window 1.
                        if (cursor != 1 && cursor != 9 && cursor != 10 && cursor != 12) {
                           if (cursor != 4 && cursor != 7) {
                              cursorIndex = 6;
                              cellRange = 1;
                           } else {
                              cursorIndex = 1;
                              cellRange = 0;
                           }
                        } else {
                           cursorIndex = 0;
                           cellRange = 0;
                        }
                     }
                  } else if (counter == 0) {
                     // Right switches to page 1 and selects its first present tile. If page 1 has
                     // none, cursor is unchanged.
                     counter = 1;

                     for (int index = 8; index < 15; ++index) {
                        if (tileLayout[area][index] != 0) {
                           cursor = index;
                           break;
                        }
                     }
                  }
               } else if (counter == 1) {
                  // Left returns to page 0 and selects its first present tile.
                  counter = 0;

                  for (int index = 0; index < 8; ++index) {
                     if (tileLayout[area][index] != 0) {
                        cursor = index;
                        break;
                     }
                  }
               }
            } else if (phase == 6) {
               if (keyCode == -1 || keyCode == '2') {
                  int index;
                  // cellRange picks the window of tileMap[cursor]: 0 covers indices 0 to 5, 1
                  // covers 6 to 9. Zero entries are skipped.
                  for (index = cursorIndex - 1; index >= cellRange * 6; --index) {
                     if (tileMap[cursor][index] != 0) {
                        cursorIndex = index;
                        break;
                     }
                  }

                  // Wrapping upward lands on the last index of the window, 5 or 9, without
                  // checking that the entry there is nonzero.
                  if (index == cellRange * 6 - 1) {
                     cursorIndex = cellRange * 4 + 5;
                  }
               } else if (keyCode == -2 || keyCode == '8') {
                  int index;
                  for (index = cursorIndex + 1; index < cellRange * 4 + 6; ++index) {
                     if (tileMap[cursor][index] != 0) {
                        cursorIndex = index;
                        break;
                     }
                  }

                  // Wrapping downward restarts at the same first index that was chosen when the
                  // location was entered.
                  if (index == cellRange * 4 + 6) {
                     if (cursor != 1 && cursor != 9 && cursor != 10 && cursor != 12) {
                        if (cursor != 4 && cursor != 7) {
                           cursorIndex = 6;
                        } else {
                           cursorIndex = 1;
                        }
                     } else {
                        cursorIndex = 0;
                     }
                  }
               } else if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                  if (keyCode == '7' || keyCode == -7) {
                     phase = 5;
                  }
               } else if (tileMap[cursor][cursorIndex] == 6) {
                  phase = 5;
               } else if (tileMap[cursor][cursorIndex] == 1) {
                  mode = 0;
                  optionIndex = 0;
                  phase = 12;
               } else if (tileMap[cursor][cursorIndex] == 2
                  || tileMap[cursor][cursorIndex] == 4
                  || tileMap[cursor][cursorIndex] == 7
                  || tileMap[cursor][cursorIndex] == 9) {
                  // At location 2, action codes 2, 4, 7 and 9 open menus instead of story events.
                  // Code 7 opens the game menu, the others open phase 15.
                  if (cursor == 2) {
                     if (tileMap[cursor][cursorIndex] == 7) {
                        optionIndex = 0;
                        phase = 14;
                     } else {
                        mode = 0;
                        optionIndex = 0;
                        phase = 15;
                     }
                  } else {
                     int event;
                     // findEvent returning 0 means this action has no story event at this place,
                     // so a plain dialogue line is shown instead.
                     if ((event = gameState.findEvent(tileMap[cursor][cursorIndex], cursor)) == 0) {
                        choiceBox.setText(getDialogue(), 11);
                        phase = 10;
                     } else {
                        chapter = event;
                        sceneIndex = 0;

                        if (chapter == 25) {
                           // Chapter 25 follows the highest of affinity[1], [2] and [0]. Ties
                           // favour 1, then 2, so equal values of 3, 3, 3 give branchIndex 0.
                           if (gameState.affinity[1] >= gameState.affinity[2] && gameState.affinity[1] >= gameState.affinity[0]) {
                              branchIndex = 0;
                           } else if (gameState.affinity[2] >= gameState.affinity[0]) {
                              branchIndex = 1;
                           } else {
                              branchIndex = 2;
                           }
                        }

                        mode = 0;
                        phase = 24;
                     }
                  }
               } else if (tileMap[cursor][cursorIndex] == 5) {
                  mode = 0;
                  optionIndex = 0;
                  phase = 13;
               } else if (tileMap[cursor][cursorIndex] == 3) {
                  mode = 0;
                  optionIndex = 0;
                  phase = 16;
               } else if (cursor == 2) {
                  mode = 0;
                  optionIndex = 0;
                  gridPage = 0;
                  pageCount = 4;
                  phase = 17;
               } else {
                  optionIndex = 0;
                  // the opponent depends on the location and the player's level
                  if (cursor == 5) {
                     if (gameState.level <= 10) {
                        enemyId = 1;
                     } else if (gameState.level <= 18) {
                        enemyId = 7;
                     } else if (gameState.level >= 38) {
                        enemyId = 20;
                     } else {
                        enemyId = 13;
                     }
                  } else if (cursor == 6) {
                     if (gameState.level <= 8) {
                        enemyId = 0;
                     } else if (gameState.level <= 16) {
                        enemyId = 6;
                     } else if (gameState.level >= 34) {
                        enemyId = 19;
                     } else {
                        enemyId = 12;
                     }
                  } else if (cursor == 0) {
                     if (gameState.level <= 10) {
                        enemyId = 2;
                     } else if (gameState.level <= 20) {
                        enemyId = 8;
                     } else if (gameState.level >= 42) {
                        enemyId = 21;
                     } else {
                        enemyId = 14;
                     }
                  } else if (cursor == 8) {
                     if (gameState.level <= 12) {
                        enemyId = 3;
                     } else if (gameState.level <= 22) {
                        enemyId = 9;
                     } else if (gameState.level >= 46) {
                        enemyId = 22;
                     } else {
                        enemyId = 15;
                     }
                  } else if (cursor == 13) {
                     if (gameState.level <= 14) {
                        enemyId = 4;
                     } else if (gameState.level <= 24) {
                        enemyId = 10;
                     } else if (gameState.level >= 50) {
                        enemyId = 23;
                     } else {
                        enemyId = 16;
                     }
                  } else if (cursor == 14) {
                     if (gameState.level <= 17) {
                        enemyId = 5;
                     } else if (gameState.level <= 26) {
                        enemyId = 11;
                     } else if (gameState.level >= 54) {
                        enemyId = 24;
                     } else {
                        enemyId = 17;
                     }
                  } else {
                     enemyId = 18;
                  }

                  // The offset feeds the HP scaling in phase 18. An offset of -1 turns 200 HP into
                  // 200 * 9 / 10 = 180.
                  hpVariance = Math.abs(random.nextInt()) % 3 - 1;
                  phase = 18;
               }
            } else if (phase == 7) {
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                        if (!choiceBox.isAtEnd()) {
                           choiceBox.scrollDown();
                        } else {
                           // scenes that jump over branches of the script
                           if (chapter == 1 && sceneIndex == 10
                              || chapter == 2 && sceneIndex == 22
                              || chapter == 3 && sceneIndex == 6
                              || chapter == 4 && sceneIndex == 18
                              || chapter == 6 && sceneIndex == 3
                              || chapter == 6 && sceneIndex == 26
                              || chapter == 7 && sceneIndex == 10
                              || chapter == 9 && sceneIndex == 110
                              || chapter == 14 && sceneIndex == 28 && gameState.stage == 25
                              || chapter == 14 && sceneIndex == 29
                              || chapter == 14 && sceneIndex == 42) {
                              sceneIndex += 2;
                           } else if (chapter == 6 && sceneIndex == 27 || chapter == 8 && sceneIndex == 34) {
                              sceneIndex += 4;
                           } else if (chapter == 13 && sceneIndex == 8) {
                              sceneIndex += 3;
                           } else if (chapter == 14 && sceneIndex == 3) {
                              if (gameState.stage == 13) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 11;
                              }
                           } else if (chapter == 14 && sceneIndex == 13) {
                              sceneIndex += 11;
                           } else if (chapter == 14 && sceneIndex == 41) {
                              if (gameState.stage == 13) {
                                 gameState.unlock(4);
                                 ++sceneIndex;
                              } else {
                                 gameState.unlock(48);
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 15 && sceneIndex == 5) {
                              if (gameState.stage == 14) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 15 && sceneIndex == 7 || chapter == 15 && sceneIndex == 19) {
                              sceneIndex += 13;
                           } else if (chapter == 20 && sceneIndex == 22) {
                              if (gameState.stage == 19) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 4;
                              }
                           } else if (chapter == 20 && sceneIndex == 25) {
                              sceneIndex += 8;
                           } else if (chapter == 25 && sceneIndex == 20) {
                              if (branchIndex == 1) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 25 && sceneIndex == 22) {
                              sceneIndex += 3;
                           } else if (chapter == 25 && sceneIndex == 28) {
                              if (branchIndex == 1) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 10;
                              }
                           } else if (chapter == 25 && sceneIndex == 37) {
                              sceneIndex += 13;
                           } else if (chapter == 25 && sceneIndex == 50) {
                              if (branchIndex == 2) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 25 && sceneIndex == 52) {
                              sceneIndex += 6;
                           } else if (chapter == 25 && sceneIndex == 54) {
                              if (branchIndex == 1) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 4;
                              }
                           } else if (chapter == 25 && sceneIndex == 57) {
                              sceneIndex += 5;
                           } else if (chapter == 25 && sceneIndex == 69) {
                              if (branchIndex == 1) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 25 && sceneIndex == 71) {
                              sceneIndex += 3;
                           } else if (chapter == 25 && sceneIndex == 74) {
                              if (gameState.stage == 24) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 25 && sceneIndex == 75) {
                              sceneIndex += 2;
                           } else if (chapter == 25 && sceneIndex == 98) {
                              if (branchIndex == 2) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 25 && sceneIndex == 99) {
                              sceneIndex += 2;
                           } else if (chapter == 25 && sceneIndex == 104) {
                              if (branchIndex == 2) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 25 && sceneIndex == 106) {
                              if (branchIndex == 0) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 25 && sceneIndex == 108) {
                              sceneIndex += 24;
                           } else if (chapter == 26 && sceneIndex == 14) {
                              if (gameState.stage == 37) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 3;
                              }
                           } else if (chapter == 26 && sceneIndex == 16) {
                              sceneIndex += 3;
                           } else if (chapter == 26 && sceneIndex == 32) {
                              if (gameState.stage == 37) {
                                 ++sceneIndex;
                              } else {
                                 sceneIndex += 2;
                              }
                           } else if (chapter == 26 && sceneIndex == 33) {
                              sceneIndex += 2;
                           } else if (chapter == 35 && sceneIndex == 11) {
                              sceneIndex += 3;
                           } else if (chapter == 36 && sceneIndex == 9) {
                              sceneIndex += 12;
                           } else if (chapter == 36 && sceneIndex == 14) {
                              sceneIndex += 7;
                           } else if (chapter == 37 && sceneIndex == 10) {
                              sceneIndex += 6;
                           } else if (chapter == 39 && sceneIndex == 29) {
                              sceneIndex += 7;
                           } else if (chapter == 40 && sceneIndex == 5) {
                              sceneIndex += 23;
                           } else if (chapter == 40 && sceneIndex == 14) {
                              sceneIndex += 14;
                           } else if (chapter == 40 && sceneIndex == 22) {
                              sceneIndex += 6;
                           } else if (chapter == 41 && sceneIndex == 7) {
                              sceneIndex += 4;
                           } else if (chapter == 42 && sceneIndex == 10) {
                              sceneIndex += 21;
                           } else if (chapter == 42 && sceneIndex == 18) {
                              sceneIndex += 13;
                           } else if (chapter == 43 && sceneIndex == 12) {
                              sceneIndex += 3;
                           } else if (chapter == 44 && sceneIndex == 9) {
                              sceneIndex += 4;
                           } else if (chapter == 44 && sceneIndex == 11) {
                              sceneIndex += 2;
                           } else if (chapter == 45 && sceneIndex == 7) {
                              sceneIndex += 9;
                           } else {
                              ++sceneIndex;
                           }

                           // 28 ends the chapter, 27 starts a fight, 26 asks a question
                           if (StoryScript.line.opcodes[sceneIndex] == 28) {
                              if (chapter == 0) {
                                 phase = 5;
                              } else if (chapter == 2 && !hasSavedGame()) {
                                 choiceBox.setText("您已达到未认证版本的关卡限制，认证后才能开启后续关卡！", 11);
                                 nextState = 25;
                                 phase = 9;
                              } else if (chapter == 35) {
                                 // paused picks which of two ending texts is shown. Both go to
                                 // phase 22, and the end of that text leads to the game-over
                                 // screen.
                                 if (paused) {
                                    backgroundLayer.setText(" \n \n \n \n\u963f\u67ab\u6210\u4e3a\u4e2d\u539f\u7684\u65b0\u53a8\u795e\uff0c\u5e76\u5982\u613f\u4ee5\u507f\u5f53\u4e0a\u4e86\u9ad8\u4e3d\u9a78\u9a6c\uff0c\u4eab\u5c3d\u8363\u534e\u5bcc\u8d35\u3002\n \n \n \n \n \n \n \n \n\u5510\u541f\u548c\u51b7\u73ca\u5f52\u9690\u7530\u56ed\uff0c\u4ece\u6b64\u4e0d\u95ee\u4e16\u4e8b\u3002\u963f\u4ec1\u4f24\u5fc3\u8fc7\u5ea6\uff0c\u82f1\u5e74\u65e9\u901d\u3002\u65e0\u7455\u770b\u7834\u7ea2\u5c18\uff0c\u51fa\u5bb6\u4e3a\u5c3c\u3002\n \n \n \n \n \n \n \n\u6d69\u52ab\u8fc7\u540e\uff0c\u4e2d\u539f\u53a8\u827a\u754c\u4ece\u6b64\u7fa4\u9f99\u65e0\u9996\uff0c\u4e00\u8e76\u4e0d\u632f\u3002", 11);
                                 } else {
                                    backgroundLayer.setText(" \n \n \n \n\u963f\u67ab\u56de\u5230\u9ad8\u4e3d\u89c1\u82f1\u59ec\uff0c\u5374\u88ab\u62d2\u4e4b\u95e8\u5916\uff0c\u539f\u6765\u4e00\u5207\u90fd\u662f\u82f1\u59ec\u7684\u9634\u8c0b\uff0c\u5979\u6839\u672c\u4e0d\u7231\u963f\u67ab\uff0c\u4e5f\u6ca1\u6709\u6000\u5b55\u3002\n \n \n \n \n \n \n \n\u963f\u67ab\u4e00\u65e0\u6240\u6709\uff0c\u518d\u4e5f\u65e0\u5bb6\u53ef\u5f52\uff0c\u6700\u7ec8\u53c8\u56de\u5230\u51c0\u7d20\u5c71\u5e84\uff0c\u7ec8\u65e5\u5728\u78a7\u513f\u575f\u524d\u5b64\u72ec\u5f98\u5f8a...\n \n \n \n \n \n \n \n\u6d69\u52ab\u8fc7\u540e\uff0c\u4e2d\u539f\u53a8\u827a\u754c\u4ece\u6b64\u7fa4\u9f99\u65e0\u9996\uff0c\u4e00\u8e76\u4e0d\u632f\u3002", 11);
                                 }

                                 phase = 22;
                              } else if (chapter != 49 && chapter != 52 && chapter != 55) {
                                 // Chapters 36 to 45 are side events recorded in sideEventDone[0]
                                 // to [9]. Chapter 46 sets affinity[3] instead. Neither changes
                                 // the stage.
                                 if (chapter >= 36 && chapter <= 46) {
                                    if (chapter == 46) {
                                       gameState.affinity[3] = 1;
                                    } else {
                                       gameState.sideEventDone[chapter - 36] = 1;
                                    }

                                    phase = 5;
                                 } else {
                                    // Stages 12, 14 and 26 fork. Stage 12 follows branchFlag from
                                    // the chapter 13 choice. Stages 14 and 26 follow morality:
                                    // below 50 or at least 50.
                                    if (gameState.stage == 12) {
                                       if (branchFlag == 0) {
                                          gameState.stage = 13;
                                       } else {
                                          gameState.stage = 25;
                                       }
                                    } else if (gameState.stage == 14) {
                                       if (gameState.morality < 50) {
                                          gameState.stage = 37;
                                       } else {
                                          gameState.stage = 15;
                                       }
                                    } else if (chapter == 25) {
                                       if (branchIndex == 0) {
                                          gameState.stage = 51;
                                       } else if (branchIndex == 1) {
                                          gameState.stage = 54;
                                       } else if (branchIndex == 2) {
                                          gameState.stage = 57;
                                       }
                                    } else if (gameState.stage == 26) {
                                       if (gameState.morality < 50) {
                                          gameState.stage = 38;
                                       } else {
                                          gameState.stage = 27;
                                       }
                                    } else if (gameState.stage == 37) {
                                       gameState.stage = 39;
                                    } else if (gameState.stage == 40) {
                                       gameState.unlock(34);
                                       ++gameState.stage;
                                    } else if (gameState.stage == 43) {
                                       gameState.train(100);
                                       gameState.train(100);
                                       gameState.train(100);
                                       ++gameState.stage;
                                    } else {
                                       ++gameState.stage;
                                    }

                                    // Reaching one of these stages passes through phase 4 with
                                    // frame reset to 0, the same entry the opening text uses.
                                    // Every other stage goes straight to the map.
                                    if (gameState.stage == 3
                                       || gameState.stage == 6
                                       || gameState.stage == 10
                                       || gameState.stage == 15
                                       || gameState.stage == 27
                                       || gameState.stage == 19
                                       || gameState.stage == 31
                                       || gameState.stage == 23
                                       || gameState.stage == 35
                                       || gameState.stage == 37
                                       || gameState.stage == 38
                                       || gameState.stage == 41
                                       || gameState.stage == 44
                                       || gameState.stage == 51
                                       || gameState.stage == 54
                                       || gameState.stage == 57) {
                                       frame = 0;
                                       phase = 4;
                                    } else {
                                       phase = 5;
                                    }
                                 }
                              } else {
                                 backgroundLayer.setText(" \n \n \n全剧终。敬请期待该系列下一部作品《厨神之厨神秘录》，感谢您的支持！", 11);
                                 phase = 22;
                              }
                           } else if (StoryScript.line.opcodes[sceneIndex] == 27) {
                              // The enemy is picked by chapter. Where a chapter has several
                              // fights, the scene index of the fight line tells them apart. A
                              // chapter missing from this chain keeps the previous enemyId.
                              if (chapter == 2) {
                                 enemyId = 25;
                              } else if (chapter == 6) {
                                 enemyId = 26;
                              } else if (chapter == 8) {
                                 enemyId = 49;
                              } else if (chapter == 9) {
                                 enemyId = 27;
                              } else if (chapter == 14) {
                                 if (sceneIndex == 17) {
                                    enemyId = 28;
                                 } else if (sceneIndex == 19) {
                                    enemyId = 29;
                                 } else {
                                    enemyId = 30;
                                 }
                              } else if (chapter == 17) {
                                 enemyId = 50;
                              } else if (chapter == 23) {
                                 enemyId = 31;
                              } else if (chapter == 24) {
                                 enemyId = 32;
                              } else if (chapter == 25) {
                                 if (sceneIndex == 7) {
                                    enemyId = 33;
                                 } else if (sceneIndex == 9) {
                                    enemyId = 34;
                                 } else if (sceneIndex == 11) {
                                    enemyId = 35;
                                 } else {
                                    enemyId = 36;
                                 }
                              } else if (chapter == 26) {
                                 enemyId = 37;
                              } else if (chapter == 28) {
                                 enemyId = 38;
                              } else if (chapter == 32) {
                                 if (sceneIndex == 6) {
                                    enemyId = 39;
                                 } else if (sceneIndex == 14) {
                                    enemyId = 40;
                                 } else {
                                    enemyId = 41;
                                 }
                              } else if (chapter == 33) {
                                 enemyId = 42;
                              } else if (chapter == 34) {
                                 enemyId = 43;
                              } else if (chapter == 35) {
                                 enemyId = 44;
                              } else if (chapter == 43) {
                                 enemyId = 45;
                              } else if (chapter == 44) {
                                 if (sceneIndex == 3) {
                                    enemyId = 46;
                                 } else if (sceneIndex == 5) {
                                    enemyId = 47;
                                 } else {
                                    enemyId = 48;
                                 }
                              } else if (chapter == 49) {
                                 if (sceneIndex == 16) {
                                    enemyId = 51;
                                 } else if (sceneIndex == 22) {
                                    enemyId = 52;
                                 } else if (sceneIndex == 28) {
                                    enemyId = 53;
                                 } else if (sceneIndex == 34) {
                                    enemyId = 55;
                                 } else {
                                    enemyId = 56;
                                 }
                              } else if (chapter == 52) {
                                 if (sceneIndex == 15) {
                                    enemyId = 51;
                                 } else if (sceneIndex == 21) {
                                    enemyId = 52;
                                 } else if (sceneIndex == 26) {
                                    enemyId = 53;
                                 } else if (sceneIndex == 32) {
                                    enemyId = 54;
                                 } else {
                                    enemyId = 56;
                                 }
                              } else if (chapter == 55) {
                                 if (sceneIndex == 14) {
                                    enemyId = 51;
                                 } else if (sceneIndex == 20) {
                                    enemyId = 52;
                                 } else if (sceneIndex == 26) {
                                    enemyId = 53;
                                 } else if (sceneIndex == 32) {
                                    enemyId = 54;
                                 } else if (sceneIndex == 38) {
                                    enemyId = 55;
                                 } else {
                                    enemyId = 56;
                                 }
                              }

                              mode = 0;
                              menuCursor = 0;
                              lastMenu = -1;
                              // Scripted fights take the table HP as it is, unlike phase 18, which
                              // scales it by hpVariance.
                              enemyMaxHp = GameState.enemies[enemyId].hp;
                              enemyHp = enemyMaxHp;
                              SceneManager.play("fight");
                              phase = 19;
                           } else {
                              // Opcode 26 shows its question text here and then waits in phase 8
                              // with the first answer selected.
                              choiceBox.setText(StoryScript.line.texts[sceneIndex], 11);
                              if (StoryScript.line.opcodes[sceneIndex] == 26) {
                                 choiceIndex = 0;
                                 phase = 8;
                              }
                           }
                        }
                     }
                  } else {
                     choiceBox.scrollDown();
                  }
               } else {
                  choiceBox.scrollUp();
               }
            } else if (phase == 8) {
               if (keyCode != -1 && keyCode != '2' && keyCode != -2 && keyCode != '8') {
                  if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                     if (chapter == 0 && choiceIndex == 1) {
                        sceneIndex += 2;
                     } else if (chapter == 1) {
                        if (choiceIndex == 0) {
                           ++sceneIndex;
                           gameState.addAffinity(2, 1);
                        } else {
                           sceneIndex += 2;
                        }
                     } else if (chapter == 2) {
                        if (sceneIndex == 12) {
                           if (choiceIndex == 0) {
                              gameState.changeMorality(1);
                           } else {
                              gameState.addAffinity(0, 1);
                           }

                           ++sceneIndex;
                        } else if (choiceIndex == 0) {
                           gameState.unlock(8);
                           ++sceneIndex;
                        } else {
                           gameState.addAffinity(0, 1);
                           sceneIndex += 3;
                        }
                     } else if (chapter == 3) {
                        if (choiceIndex == 0) {
                           ++sceneIndex;
                           gameState.changeMorality(1);
                        } else {
                           sceneIndex += 2;
                           gameState.changeMorality(-1);
                        }

                        gameState.unlock(21);
                     } else if (chapter == 4) {
                        if (choiceIndex == 1) {
                           sceneIndex += 2;
                           gameState.addAffinity(1, 1);
                        } else {
                           ++sceneIndex;
                        }
                     } else if (chapter == 5) {
                        if (sceneIndex == 3) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                           }
                        } else {
                           if (choiceIndex == 1) {
                              gameState.addAffinity(1, 1);
                           }

                           gameState.unlock(28);
                           gameState.unlock(29);
                        }

                        ++sceneIndex;
                     } else if (chapter == 6) {
                        if (sceneIndex == 2) {
                           if (choiceIndex == 0) {
                              ++sceneIndex;
                              gameState.addAffinity(1, 1);
                           } else {
                              sceneIndex += 2;
                           }
                        } else if (choiceIndex == 0) {
                           ++sceneIndex;
                           gameState.changeMorality(1);
                        } else {
                           sceneIndex += 2;
                        }
                     } else if (chapter == 7) {
                        if (choiceIndex == 1) {
                           sceneIndex += 2;
                           gameState.addAffinity(2, 1);
                        } else {
                           ++sceneIndex;
                        }
                     } else if (chapter == 8) {
                        if (sceneIndex == 6) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(0, 1);
                           }
                        } else if (choiceIndex == 1) {
                           gameState.addAffinity(0, 1);
                        } else {
                           gameState.changeMorality(1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 9) {
                        if (sceneIndex == 109) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                              ++sceneIndex;
                           } else {
                              gameState.addAffinity(0, 1);
                              sceneIndex += 2;
                           }
                        } else if (sceneIndex == 103) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(2, 1);
                           }

                           ++sceneIndex;
                        } else {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                           } else {
                              gameState.addAffinity(2, 1);
                           }

                           ++sceneIndex;
                        }
                     } else if (chapter == 10) {
                        if (choiceIndex == 1) {
                           gameState.addAffinity(1, 1);
                        } else {
                           gameState.changeMorality(1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 11) {
                        if (choiceIndex == 0) {
                           gameState.changeMorality(1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 12) {
                        if (sceneIndex == 5) {
                           if (choiceIndex == 1) {
                              gameState.addAffinity(0, 1);
                           } else {
                              gameState.changeMorality(1);
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addAffinity(0, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 13) {
                        if (sceneIndex == 6) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                              gameState.changeMorality(-10);
                              // branchFlag keeps this choice until chapter 13 ends, where it picks
                              // stage 13 or stage 25.
                              branchFlag = 0;
                              ++sceneIndex;
                           } else {
                              sceneIndex += 3;
                              branchFlag = 1;
                           }
                        } else {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(2, 1);
                           }

                           ++sceneIndex;
                        }
                     } else if (chapter == 15) {
                        if (sceneIndex == 6) {
                           if (choiceIndex == 0) {
                              gameState.changeMorality(8);
                              sceneIndex += 2;
                           } else {
                              sceneIndex += 14;
                           }
                        } else {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(0, 1);
                           }

                           ++sceneIndex;
                        }
                     } else if (chapter == 16) {
                        if (choiceIndex == 0) {
                           gameState.addAffinity(0, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 17) {
                        if (choiceIndex == 0) {
                           gameState.addAffinity(2, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 20) {
                        if (choiceIndex == 1) {
                           gameState.addAffinity(2, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 21) {
                        if (sceneIndex == 6) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(1, 1);
                           } else {
                              gameState.addAffinity(2, 1);
                           }
                        } else {
                           if (choiceIndex == 1) {
                              gameState.addAffinity(2, 1);
                           }

                           gameState.unlock(34);
                        }

                        ++sceneIndex;
                     } else if (chapter == 22) {
                        if (choiceIndex == 1) {
                           gameState.addAffinity(1, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 23) {
                        if (sceneIndex == 23) {
                           if (choiceIndex == 0) {
                              gameState.addAffinity(2, 1);
                           }
                        } else if (choiceIndex == 1) {
                           gameState.addAffinity(0, 1);
                        }

                        ++sceneIndex;
                     } else if (chapter == 36) {
                        if (sceneIndex == 4) {
                           if (choiceIndex == 0) {
                              sceneIndex += 17;
                           } else {
                              gameState.addMoney(-100);
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 8) {
                           if (choiceIndex == 0) {
                              ++sceneIndex;
                           } else {
                              sceneIndex += 2;
                           }
                        } else if (sceneIndex == 11) {
                           if (choiceIndex == 0) {
                              // Choice 0 at scene 11 goes back to scene 9, so the question can
                              // come up again.
                              sceneIndex -= 2;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.unlock(10);
                           sceneIndex += 2;
                        } else {
                           ++gameState.itemCounts[18];
                           ++sceneIndex;
                        }
                     } else if (chapter == 37) {
                        if (sceneIndex == 1) {
                           if (choiceIndex == 1) {
                              sceneIndex += 15;
                           } else {
                              gameState.addMoney(-50);
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 3) {
                           if (choiceIndex == 0) {
                              sceneIndex += 13;
                           } else {
                              gameState.addMoney(-50);
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(-100);
                           gameState.unlock(2);
                           ++sceneIndex;
                        } else {
                           gameState.unlock(38);
                           sceneIndex += 6;
                        }
                     } else if (chapter == 38) {
                        if (sceneIndex == 4) {
                           if (choiceIndex == 1) {
                              sceneIndex += 16;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 7) {
                           if (choiceIndex == 0) {
                              sceneIndex += 13;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(300);
                           sceneIndex += 3;
                        } else {
                           gameState.unlock(20);
                           ++sceneIndex;
                        }
                     } else if (chapter == 39) {
                        if (sceneIndex == 8) {
                           if (choiceIndex == 1) {
                              gameState.addMoney(100);
                              sceneIndex += 28;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.unlock(36);
                           ++sceneIndex;
                        } else {
                           gameState.unlock(23);
                           sceneIndex += 10;
                        }
                     } else if (chapter == 40) {
                        if (sceneIndex == 1) {
                           if (choiceIndex == 1) {
                              sceneIndex += 22;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 4) {
                           if (choiceIndex == 0) {
                              ++sceneIndex;
                           } else {
                              gameState.addMoney(-300);
                              sceneIndex += 2;
                           }
                        } else if (sceneIndex == 8) {
                           if (choiceIndex == 0) {
                              gameState.unlock(25);
                              ++sceneIndex;
                           } else {
                              gameState.unlock(41);
                              sceneIndex += 7;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(-100);
                           ++gameState.itemCounts[19];
                           ++sceneIndex;
                        } else {
                           sceneIndex += 3;
                        }
                     } else if (chapter == 41) {
                        if (sceneIndex == 1) {
                           if (choiceIndex == 1) {
                              sceneIndex += 7;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 3) {
                           if (choiceIndex == 0) {
                              sceneIndex += 8;
                           } else {
                              gameState.unlock(44);
                              gameState.addMoney(-200);
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(-100);
                           ++gameState.itemCounts[16];
                           ++sceneIndex;
                        } else {
                           sceneIndex += 2;
                        }
                     } else if (chapter == 42) {
                        if (sceneIndex == 1) {
                           if (choiceIndex == 0) {
                              gameState.unlock(16);
                              sceneIndex += 18;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (sceneIndex == 3) {
                           if (choiceIndex == 0) {
                              sceneIndex += 28;
                           } else {
                              gameState.addMoney(-300);
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           gameState.addMoney(-500);
                           ++sceneIndex;
                        } else {
                           gameState.unlock(27);
                           sceneIndex += 3;
                        }
                     } else if (chapter == 44) {
                        if (choiceIndex == 0) {
                           sceneIndex += 12;
                        } else {
                           ++sceneIndex;
                        }
                     } else if (chapter == 45) {
                        if (sceneIndex == 2) {
                           if (choiceIndex == 1) {
                              sceneIndex += 14;
                           } else {
                              ++sceneIndex;
                           }
                        } else if (choiceIndex == 0) {
                           ++sceneIndex;
                        } else {
                           gameState.unlock(39);
                           sceneIndex += 2;
                        }
                     } else if (chapter == 46) {
                        // right answers raise every proficiency that is above 0 and below 900
                        int bonus = 0;
                        if ((sceneIndex == 15 || sceneIndex == 21 || sceneIndex == 25) && choiceIndex == 0
                           || (sceneIndex == 17 || sceneIndex == 19 || sceneIndex == 23) && choiceIndex == 1) {
                           bonus = 30;
                        } else if ((sceneIndex == 27 || sceneIndex == 31 || sceneIndex == 33) && choiceIndex == 0
                           || (sceneIndex == 29 || sceneIndex == 35 || sceneIndex == 37) && choiceIndex == 1) {
                           bonus = 70;
                        }

                        // The 900 limit only decides who receives a bonus, so 899 plus 70 gives
                        // 969. Wrong answers add 0. The loop covers 48 proficiency entries.
                        for (int index = 0; index < 48; ++index) {
                           if (gameState.proficiency[index] < 900 && gameState.proficiency[index] > 0) {
                              gameState.proficiency[index] += bonus;
                           }
                        }

                        ++sceneIndex;
                     } else {
                        ++sceneIndex;
                     }

                     // Reaching opcode 28 after a choice returns to the map. For chapters from 36
                     // up, the event is also marked done.
                     if (StoryScript.line.opcodes[sceneIndex] == 28) {
                        if (chapter >= 36) {
                           gameState.sideEventDone[chapter - 36] = 1;
                        }

                        phase = 5;
                     } else {
                        choiceBox.setText(StoryScript.line.texts[sceneIndex], 11);
                        phase = 7;
                     }
                  }
               } else {
                  // Every question has two answers, so up and down both toggle.
                  choiceIndex = (choiceIndex + 1) % 2;
               }
            } else if (phase == 14) {
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           phase = 5;
                        }
                     } else if (optionIndex == 0) {
                        // Saving requires hasSavedGame(). Otherwise the verification menu opens
                        // and returns to this menu.
                        if (hasSavedGame()) {
                           cursorRow = 1;
                           saveSlot = 0;
                           phase = 11;
                        } else {
                           mode = 0;
                           codeRow = 0;
                           nextState = 14;
                           phase = 25;
                        }
                     } else if (optionIndex == 1) {
                        menuCursor = 0;
                        SceneManager.play("menu");
                        phase = 1;
                     } else if (optionIndex == 2) {
                        if (hasSavedGame()) {
                           mode = 7;
                        } else {
                           mode = 0;
                           codeRow = 0;
                        }

                        nextState = 14;
                        phase = 25;
                     } else if (optionIndex == 3) {
                        // cursorCol 1 makes the help screen return to this menu.
                        cursorCol = 1;
                        backgroundLayer.setText("           游戏帮助\n游戏按键：\n方向上为数字键２或导航上键；方向下为数字键８或导航下键；方向左为数字键４或导航左键；方向右为数字键６或导航右键；确认为数字键５或左软键或导航中键；返回为数字键７或右软键；音乐开关为＃键。\n游戏资费：\n本游戏资费为８元，通过购买验证码的方式支付，购买后在用户验证菜单里验证后，就可以终身畅玩游戏。\n独家发行：\nSample Publisher\n客服电话：\n000-00000000\n客服传真：\n000-00000001\n客服信箱：\nservice@publisher.example\n游戏官方网站：\nhttp://www.publisher.example\n手机网站：\nhttp://wap.publisher.example\n内容提供：\nSample Studio\nSample Media\n \n       制作人员名单\n制作人：Wang Ming\n \n游戏策划：Zhao Lei\n               Sun Hao\n脚本编写：Sun Hao\n \n程序开发：Qian Feng\n               Wang Ming\n \n美术设计：Zhao Lei\n               Zhou Yan\n \n游戏测试：Wu Tao\n               Hu Kai\n               Ma Rui", 11);
                        phase = 3;
                     } else if (optionIndex == 4) {
                        phase = 5;
                     }
                  } else {
                     optionIndex = (optionIndex + 1) % 5;
                  }
               } else {
                  // Up wraps from the first option to the fifth.
                  --optionIndex;
                  if (optionIndex < 0) {
                     optionIndex = 4;
                  }
               }
            } else if (phase == 18) {
               // Up and down both toggle between fighting and leaving.
               if (keyCode == -1 || keyCode == '2') {
                  optionIndex = (optionIndex + 1) % 2;
               } else if (keyCode == -2 || keyCode == '8') {
                  optionIndex = (optionIndex + 1) % 2;
               } else if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                  if (optionIndex == 0) {
                     mode = 0;
                     menuCursor = 0;
                     lastMenu = -1;
                     // Multiplying before dividing keeps the tenths. 200 HP with an offset of 1
                     // gives 200 * 11 / 10 = 220.
                     enemyHp = GameState.enemies[enemyId].hp * (10 + hpVariance) / 10;
                     enemyMaxHp = enemyHp;
                     SceneManager.play("fight");
                     phase = 19;
                  } else {
                     phase = 6;
                  }
               }
            } else if (phase == 19) {
               // The first key press of a fight only resets bonusTurns and frameCount and opens
               // the command menu.
               if (mode == 0) {
                  bonusTurns = 0;
                  frameCount = 0;
                  ++mode;
               } else if (mode == 1) {
                  if (keyCode != -1 && keyCode != '2' && keyCode != -3 && keyCode != '4') {
                     if (keyCode != -2 && keyCode != '8' && keyCode != -4 && keyCode != '6') {
                        if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                           if (menuCursor == 2) {
                              // Only map encounters, ids below 25, can be fled, and a roll decides
                              // the result. nextState carries that result to mode 2: 5 for the
                              // map, 19 to stay.
                              if (enemyId < 25) {
                                 if (rollPercent(50)) {
                                    effectLayer.setText("阿枫逃跑成功！", 11);
                                    SceneManager.play("game");
                                    nextState = 5;
                                 } else {
                                    effectLayer.setText("阿枫逃跑失败！", 11);
                                    nextState = 19;
                                 }
                              } else {
                                 effectLayer.setText("不能逃跑！", 11);
                              }
                           } else if (menuCursor == 3) {
                              effectLayer.setText("阿枫休息。\n厨力值增加：\n精元值增加：", 11);
                           } else {
                              int count;
                              if (menuCursor == 1) {
                                 if ((count = gameState.itemKinds()) == 0) {
                                    effectLayer.setText("没有任何道具！\n", 11);
                                 }
                              } else if (menuCursor == 4) {
                                 if ((count = gameState.comboCount()) == 0) {
                                    effectLayer.setText("没有任何组合技！\n", 11);
                                 }
                              } else {
                                 count = gameState.recipeCount();
                              }

                              // seven entries per page
                              if (count % 7 == 0) {
                                 pageCount = count / 7;
                              } else {
                                 pageCount = count / 7 + 1;
                              }

                              // Page and selection are kept only when the recipe list is opened
                              // twice in a row. lastMenu is -1 at fight start, so the first
                              // opening always resets.
                              if (menuCursor != 0 || lastMenu != 0) {
                                 gridPage = 0;
                                 optionIndex = 0;
                              }

                              lastMenu = menuCursor;
                           }

                           ++mode;
                        }
                     } else {
                        menuCursor = (menuCursor + 1) % 5;
                     }
                  } else {
                     --menuCursor;
                     if (menuCursor < 0) {
                        menuCursor = 4;
                     }
                  }
               } else if (mode == 2) {
                  if (menuCursor == 2) {
                     if (enemyId < 25) {
                        if (nextState == 5) {
                           phase = nextState;
                        } else {
                           frame = 39;
                           mode = 4;
                        }
                     } else {
                        mode = 1;
                     }
                  } else if (menuCursor == 3) {
                     frame = 39;
                     mode = 4;
                  } else if (menuCursor == 1 && gameState.itemKinds() == 0 || menuCursor == 4 && gameState.comboCount() == 0) {
                     mode = 1;
                  } else if (keyCode != -1 && keyCode != '2') {
                     if (keyCode != -2 && keyCode != '8') {
                        if (keyCode != -3 && keyCode != '4') {
                           if (keyCode != -4 && keyCode != '6') {
                              if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                                 if (keyCode == '7' || keyCode == -7) {
                                    mode = 1;
                                 }
                              } else if (menuCursor == 0) {
                                 // optionIndex + 7 * gridPage is the index in the full list.
                                 // Recipes and combos need enough energy. Items have no check
                                 // here.
                                 int recipe = gameState.recipeAt(optionIndex + 7 * gridPage);
                                 if (gameState.energy >= GameState.recipes[recipe].value) {
                                    frame = -1;
                                    mode = 3;
                                 }
                              } else if (menuCursor == 4) {
                                 int combo = gameState.comboAt(optionIndex + 7 * gridPage);
                                 if (gameState.energy >= GameState.combos[combo].cost) {
                                    frame = -1;
                                    mode = 3;
                                 }
                              } else {
                                 frame = -1;
                                 mode = 3;
                              }
                           } else {
                              // Turning the page resets the selection to 0, so it cannot point
                              // past a short last page.
                              ++gridPage;
                              if (gridPage == pageCount) {
                                 gridPage = 0;
                              }

                              optionIndex = 0;
                           }
                        } else {
                           --gridPage;
                           if (gridPage < 0) {
                              gridPage = pageCount - 1;
                           }

                           optionIndex = 0;
                        }
                     } else if (gridPage == pageCount - 1) {
                        int lastCount;
                        if (menuCursor == 1) {
                           lastCount = gameState.itemKinds() % 7;
                        } else if (menuCursor == 4) {
                           lastCount = gameState.comboCount() % 7;
                        } else {
                           lastCount = gameState.recipeCount() % 7;
                        }

                        if (lastCount == 0) {
                           lastCount = 7;
                        }

                        optionIndex = (optionIndex + 1) % lastCount;
                     } else {
                        optionIndex = (optionIndex + 1) % 7;
                     }
                  } else {
                     // Up from the first entry wraps to the last entry of the same page.
                     --optionIndex;
                     if (optionIndex < 0) {
                        if (gridPage == pageCount - 1) {
                           int lastCount;
                           if (menuCursor == 1) {
                              lastCount = gameState.itemKinds() % 7;
                           } else if (menuCursor == 4) {
                              lastCount = gameState.comboCount() % 7;
                           } else {
                              lastCount = gameState.recipeCount() % 7;
                           }

                           if (lastCount == 0) {
                              lastCount = 7;
                           }

                           optionIndex = lastCount - 1;
                        } else {
                           optionIndex = 6;
                        }
                     }
                  }
               } else {
                  // Modes 3 and 4 ignore key presses, and this return also skips setting
                  // repaintPending. Only mode 5 closes the fight.
                  if (mode != 5) {
                     return;
                  }

                  if (enemyId < 25) {
                     phase = 5;
                  } else if (!paused && (enemyId != 25 && enemyId != 26 && enemyId != 38 && enemyId < 44 || enemyId >= 50)) {
                     backgroundLayer.setText(" \n \n \n \n          游戏结束", 11);
                     phase = 21;
                     menuCursor = 0;
                     nextState = 1;
                  } else {
                     // After a story fight the script resumes past the fight line. When paused is
                     // false some chapters jump further, for example chapter 43 moves on 7 scenes
                     // instead of 1.
                     if (chapter == 35 && !paused) {
                        sceneIndex += 3;
                     } else if (chapter == 43 && !paused) {
                        sceneIndex += 7;
                     } else if (chapter == 8 && !paused) {
                        sceneIndex += 4;
                     } else if (chapter == 44) {
                        if (sceneIndex == 3 && !paused) {
                           sceneIndex += 9;
                        } else if (sceneIndex == 5 && !paused) {
                           sceneIndex += 7;
                        } else if (sceneIndex == 7) {
                           // Here the outcome of the third fight in chapter 44 picks which of two
                           // entries is unlocked, as well as where the script resumes.
                           if (paused) {
                              gameState.unlock(13);
                              ++sceneIndex;
                           } else {
                              gameState.unlock(11);
                              sceneIndex += 3;
                           }
                        } else {
                           ++sceneIndex;
                        }
                     } else {
                        ++sceneIndex;
                     }

                     choiceBox.setText(StoryScript.line.texts[sceneIndex], 11);
                     phase = 7;
                  }

                  SceneManager.play("game");
               }
            } else if (phase == 25) {
               // Verification modes: 9 and 10 scroll help text, 8 follows a platform request, and
               // 6 and 7 return to nextState on any key. 4 and 5 show a result, 3 waits before
               // input, 2 collects digits, 1 is a yes/no prompt, and 0 is the six-row menu.
               // Negative modes ignore keys.
               if (mode >= 9) {
                  if (keyCode != -1 && keyCode != '2') {
                     if (keyCode != -2 && keyCode != '8') {
                        if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                           if (keyCode == '7' || keyCode == -7) {
                              mode = 0;
                           }
                        } else if (!choiceBox.isAtEnd()) {
                           choiceBox.scrollDown();
                        } else {
                           mode = 0;
                        }
                     } else {
                        choiceBox.scrollDown();
                     }
                  } else {
                     choiceBox.scrollUp();
                  }
               } else if (mode == 8) {
                  mode = 0;
               } else if (mode >= 6) {
                  phase = nextState;
               } else if (mode >= 4) {
                  mode = 0;
               } else if (mode == 3) {
                  if (keyCode == -5 || keyCode == -6) {
                     codeInput = "";
                     mode = 2;
                  }
               } else if (mode == 2) {
                  // entering the verification code, at most twelve digits
                  if (keyCode >= '0' && keyCode <= '9') {
                     // Input stops at 12 digits. Further digit keys are dropped.
                     if (codeInput.length() < 12) {
                        // keyCode - '0' is an int from 0 to 9, so the concatenation appends one
                        // digit character.
                        codeInput = codeInput + (keyCode - '0');
                     }
                  } else if (keyCode == '*') {
                     codeInput = "";
                  } else if (keyCode != -5 && keyCode != -6) {
                     if (keyCode == -7) {
                        mode = 0;
                     }
                  } else {
                     mode = -1;
                  }
               } else {
                  if (mode < 0) {
                     return;
                  }

                  if (keyCode != -1 && keyCode != '2') {
                     if (keyCode != -2 && keyCode != '8') {
                        if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                           if (keyCode == -7 && mode == 0) {
                              phase = nextState;
                           }
                        } else if (mode == 0) {
                           if (codeRow == 0) {
                              codeInput = "";
                              mode = 2;
                           } else if (codeRow == 1) {
                              itemIndex = 0;
                              mode = 1;
                           } else if (codeRow == 2) {
                              // Failures of platformRequest are ignored. Mode 8 then waits for any
                              // key and returns to the menu.
                              try {
                                 midlet.platformRequest("http://wap.publisher.example/mw.jsp");
                              } catch (Exception ignored) {
                              }

                              mode = 8;
                           } else if (codeRow == 3) {
                              choiceBox.setText("\u4e70\u9a8c\u8bc1\u7801\u5e2e\u52a9\uff1a\n\uff11\uff0e\u9a8c\u8bc1\u7801\u662f\u901a\u8fc7\u53d1\u9001\u77ed\u4fe1\u8d2d\u4e70\u7684\uff0c\u5982\u679c\u624b\u673a\u63d0\u793a\u60a8\u53d1\u9001\u77ed\u4fe1\uff0c\u8bf7\u786e\u5b9a\u3002\n\uff12\uff0e\u8d2d\u4e70\u9a8c\u8bc1\u7801\u540c\u65f6\u4f1a\u5f00\u901a\u624b\u673a\u94b1\u5305\uff0c\u5f00\u901a\u624b\u673a\u94b1\u5305\u662f\u514d\u8d39\u7684\u3002\u6240\u4ee5\u60a8\u53ef\u80fd\u4f1a\u6536\u5230\u77ed\u4fe1\u544a\u77e5\u60a8\u7684\u94b1\u5305\u5bc6\u7801\u3002\u8fd9\u6761\u77ed\u4fe1\u4e5f\u662f\u514d\u8d39\u7684\u3002\n\uff13\uff0e\u9a8c\u8bc1\u7801\u4f1a\u901a\u8fc7\u77ed\u4fe1\u901a\u77e5\u60a8\uff0c\u4e3a\uff11\uff12\u4f4d\u3002\u60a8\u6536\u5230\u540e\u8bf7\u7528\u7b14\u6284\u4e0b\u6765\uff0c\u7136\u540e\u5230\u6e38\u620f\u9a8c\u8bc1\u4e2d\u8f93\u5165\u3002\n\uff14\uff0e\u5982\u679c\u60a8\u7684\u624b\u673a\u94b1\u5305\u91cc\u7684\u4f59\u989d\u4e0d\u8db3\u4ee5\u8d2d\u4e70\u8fd9\u4e2a\u6e38\u620f\u7684\u9a8c\u8bc1\u7801\uff0c\u8bf7\u5148\u4e3a\u94b1\u5305\u5145\u503c\u3002\u8bf7\u70b9\u51fb\u83dc\u5355\u4e2d\u7684\u201c\u94b1\u5305\u5145\u503c\u201d\u6309\u94ae\u8fdb\u884c\u8054\u7f51\u5145\u503c\u3002\n\uff15\uff0e\u5982\u679c\u60a8\u70b9\u51fb\u786e\u5b9a\u8d2d\u4e70\u9a8c\u8bc1\u7801\u540e\u6ca1\u6709\u6536\u5230\u4efb\u4f55\u77ed\u4fe1\u56de\u590d\u3002\u53ef\u80fd\u662f\u56e0\u4e3a\u60a8\u6240\u5c5e\u5730\u533a\u7684\u77ed\u4fe1\u670d\u52a1\u51fa\u73b0\u6545\u969c\uff0c\u8bf7\u7528\u624b\u673a\u767b\u9646http://wap.publisher.example\uff0c\u627e\u5230\u672c\u6e38\u620f\u4e13\u533a\u7684\u652f\u4ed8\u7cfb\u7edf\u91cc\u8d2d\u4e70\u3002", 11);
                              mode = 9;
                           } else if (codeRow == 4) {
                              choiceBox.setText("\u6e38\u620f\u9a8c\u8bc1\u5e2e\u52a9\uff1a\n\uff11\uff0e\u8f93\u5165\u6e38\u620f\u9a8c\u8bc1\u7801\u540e\uff0c\u5982\u679c\u624b\u673a\u63d0\u793a\u60a8\u8054\u7f51\uff0c\u8bf7\u70b9\u51fb\u786e\u5b9a\u3002\n\uff12\uff0e\u8054\u7f51\u8ba4\u8bc1\u8fc7\u7a0b\u4e2d\uff0c\u624b\u673a\u952e\u76d8\u662f\u65e0\u6cd5\u8fdb\u884c\u64cd\u4f5c\u7684\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002\n\uff13\uff0e\u5982\u679c\u9a8c\u8bc1\u5931\u8d25\u8bf7\u68c0\u67e5\u9a8c\u8bc1\u7801\u7684\u8f93\u5165\u662f\u5426\u6709\u8bef\u3002\n\uff14\uff0e\u4e00\u4e2a\u9a8c\u8bc1\u7801\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21\uff0c\u591a\u6b21\u4f7f\u7528\u5c06\u65e0\u6548\u3002", 11);
                              mode = 10;
                           } else {
                              try {
                                 midlet.platformRequest("http://wap.publisher.example/payment/08A.jsp?cid=00&aid=YOUR_APP_ID");
                              } catch (Exception ignored) {
                              }

                              mode = 0;
                           }
                        } else if (mode == 1) {
                           // itemIndex 1 is the cancel answer. Otherwise authorize(0) leads to
                           // mode 5 when it returns true and to mode 4 when it returns false.
                           if (itemIndex == 1) {
                              mode = 0;
                           } else if (gameState.authorize(0)) {
                              mode = 5;
                           } else {
                              mode = 4;
                           }
                        }
                     } else if (mode == 0) {
                        // Six menu rows, wrapping in both directions.
                        codeRow = (codeRow + 1) % 6;
                     } else if (mode == 1) {
                        // Adding 2 does not change a toggle between 0 and 1. This equals
                        // (itemIndex + 1) % 2.
                        itemIndex = (itemIndex + 1 + 2) % 2;
                     }
                  } else if (mode == 0) {
                     --codeRow;
                     if (codeRow < 0) {
                        codeRow = 5;
                     }
                  } else if (mode == 1) {
                     itemIndex = (itemIndex - 1 + 2) % 2;
                  }
               }
            } else if (phase == 15) {
               // A result shown after authorize(1) is cleared by the next key, and that key is
               // then also handled as a mode 0 key.
               if (mode >= 4) {
                  mode = 0;
               }

               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           if (mode == 0) {
                              phase = 6;
                           } else if (mode == 1 || mode == 2) {
                              mode = 0;
                           }
                        }
                     } else if (mode == 0) {
                        if (optionIndex == 0) {
                           mode = 1;
                        } else if (optionIndex == 1) {
                           int count;
                           // Recipe pages hold five entries, and pageCount rounds up, so 12
                           // recipes give 3 pages.
                           if ((count = gameState.recipeCount()) % 5 == 0) {
                              pageCount = count / 5;
                           } else {
                              pageCount = count / 5 + 1;
                           }

                           gridPage = 0;
                           mode = 2;
                        } else if (optionIndex == 2) {
                           menuCursor = 0;
                           mode = 3;
                        } else {
                           phase = 6;
                        }
                     } else if (mode != 1 && mode != 2) {
                        if (menuCursor == 1) {
                           mode = 0;
                        } else if (gameState.authorize(1)) {
                           mode = 4;
                        } else {
                           mode = 5;
                        }
                     } else {
                        mode = 0;
                     }
                  } else if (mode == 0) {
                     optionIndex = (optionIndex + 1) % 4;
                  } else if (mode == 2) {
                     ++gridPage;
                     if (gridPage == pageCount) {
                        gridPage = 0;
                     }
                  } else if (mode == 3) {
                     menuCursor = (menuCursor + 1) % 2;
                  }
               } else if (mode == 0) {
                  --optionIndex;
                  if (optionIndex < 0) {
                     optionIndex = 3;
                  }
               } else if (mode == 2) {
                  --gridPage;
                  if (gridPage < 0) {
                     gridPage = pageCount - 1;
                  }
               } else if (mode == 3) {
                  menuCursor = (menuCursor - 1 + 2) % 2;
               }
            } else if (phase == 12) {
               if (keyCode != -1 && keyCode != '2' && keyCode != -2 && keyCode != '8') {
                  if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                     // resting costs money depending on the level and restores both values
                     if (optionIndex == 0) {
                        // The cost rises by 10 every 15 levels: level 14 pays 10, level 30 pays
                        // 40. Power and energy are both refilled to their maximum.
                        gameState.addMoney(-(gameState.level / 15 * 10 + 10));
                        gameState.power = gameState.maxPower();
                        gameState.energy = gameState.maxEnergy();
                     }

                     phase = 6;
                  }
               } else {
                  optionIndex = (optionIndex + 1) % 2;
               }
            } else if (phase == 17) {
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -3 && keyCode != '4') {
                        if (keyCode != -4 && keyCode != '6') {
                           if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                              if ((keyCode == '7' || keyCode == -7) && mode == 0) {
                                 phase = 6;
                              }
                           } else if (mode == 0) {
                              // Entries are gridPage * 5 + optionIndex over four pages of 5, 5, 5
                              // and 3, that is, entries 0 to 17. Each can be bought once, and only
                              // when canBuy allows it.
                              if (gameState.bought[gridPage * 5 + optionIndex] == 0 && gameState.canBuy(gridPage * 5 + optionIndex)) {
                                 menuCursor = 0;
                                 // While the yes/no prompt is open, itemIndex holds the price.
                                 itemIndex = gameState.priceOf(gridPage * 5 + optionIndex);
                                 mode = 1;
                              }
                           } else if (mode == 1) {
                              if (menuCursor == 0) {
                                 // Without enough money, a message shows in phase 9 and then
                                 // returns to this shop.
                                 if (gameState.money < itemIndex) {
                                    choiceBox.setText("您的金钱不够！", 11);
                                    nextState = 17;
                                    phase = 9;
                                 } else {
                                    gameState.addMoney(-itemIndex);
                                    gameState.bought[gridPage * 5 + optionIndex] = 1;
                                 }
                              }

                              mode = 0;
                           }
                        } else if (mode == 0) {
                           // Turning the page resets the selection, which keeps it inside the
                           // three-entry last page.
                           ++gridPage;
                           if (gridPage == 4) {
                              gridPage = 0;
                           }

                           optionIndex = 0;
                        }
                     } else if (mode == 0) {
                        --gridPage;
                        if (gridPage < 0) {
                           gridPage = 3;
                        }

                        optionIndex = 0;
                     }
                  } else if (mode == 0) {
                     // Going past the fifth entry turns the page. The last page has only three
                     // entries, so going past its third wraps to page 0.
                     ++optionIndex;
                     if (optionIndex > 4) {
                        ++gridPage;
                        optionIndex = 0;
                     } else if (gridPage == 3 && optionIndex > 2) {
                        gridPage = 0;
                        optionIndex = 0;
                     }
                  } else if (mode == 1) {
                     menuCursor = (menuCursor + 1) % 2;
                  }
               } else if (mode == 0) {
                  // Up from the first entry of page 0 wraps to the third entry of page 3.
                  --optionIndex;
                  if (optionIndex < 0) {
                     --gridPage;
                     if (gridPage < 0) {
                        gridPage = 3;
                        optionIndex = 2;
                     } else {
                        optionIndex = 4;
                     }
                  }
               } else if (mode == 1) {
                  menuCursor = (menuCursor + 1) % 2;
               }
            } else if (phase == 16) {
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           if (mode == 0) {
                              phase = 6;
                           } else if (mode == 1 || mode == 2) {
                              mode = 0;
                           }
                        }
                     } else if (mode == 0) {
                        // posX picks the comboTable row by location: 4 gives row 0, 1 gives row 1,
                        // 9 gives row 2, any other gives row 3.
                        if (optionIndex == 0) {
                           if (cursor == 4) {
                              posX = 0;
                           } else if (cursor == 1) {
                              posX = 1;
                           } else if (cursor == 9) {
                              posX = 2;
                           } else {
                              posX = 3;
                           }

                           menuCursor = 0;
                           gridPage = 0;
                           mode = 1;
                        } else if (optionIndex == 1) {
                           int count;
                           if ((count = gameState.itemKinds()) == 0) {
                              choiceBox.setText("您没有任何物品！", 11);
                              mode = 0;
                              nextState = 16;
                              phase = 9;
                           } else {
                              // Sell pages hold five owned item kinds and pageCount rounds up, so
                              // 6 kinds give 2 pages.
                              if (count % 5 == 0) {
                                 pageCount = count / 5;
                              } else {
                                 pageCount = count / 5 + 1;
                              }

                              menuCursor = 0;
                              gridPage = 0;
                              mode = 2;
                           }
                        } else if (optionIndex == 2) {
                           // Begging is only offered with less than 50 money and no items.
                           // Otherwise a refusal message shows in phase 9 and then returns here.
                           if (gameState.money < 50 && gameState.itemKinds() == 0) {
                              menuCursor = 0;
                              mode = 3;
                           } else {
                              choiceBox.setText("别装穷！", 11);
                              mode = 0;
                              nextState = 16;
                              phase = 9;
                           }
                        } else {
                           phase = 6;
                        }
                     } else if (mode == 1) {
                        itemIndex = 0;
                        mode = 4;
                     } else if (mode == 2) {
                        itemIndex = 0;
                        mode = 5;
                     } else if (mode == 3) {
                        // begging gives money at a random cost
                        if (menuCursor == 0) {
                           int penalty;
                           // One of four costs applies: 1 or 2 morality, all experience, or half
                           // of it, rounded down. Money rises by 30 in every case.
                           if ((penalty = Math.abs(random.nextInt()) % 4) == 0) {
                              gameState.changeMorality(-1);
                           } else if (penalty == 1) {
                              gameState.changeMorality(-2);
                           } else if (penalty == 2) {
                              gameState.experience = 0;
                           } else {
                              gameState.experience = gameState.experience / 2;
                           }

                           // Money is added directly here, not through addMoney.
                           gameState.money += 30;
                        }

                        mode = 0;
                     } else if (mode == 4 || mode == 5) {
                        if (itemIndex == 0) {
                           if (mode == 4) {
                              // Buy indices 0 to 6 match the seven columns of a comboTable row.
                              int item = comboTable[posX][gridPage * 5 + menuCursor];
                              if (gameState.money < GameState.items[item].value) {
                                 choiceBox.setText("您的金钱不够！", 11);
                                 nextState = 16;
                                 phase = 9;
                              } else {
                                 gameState.addMoney(-GameState.items[item].value);
                                 ++gameState.itemCounts[item];
                              }
                           } else {
                              // items sell for four fifths of their price
                              int item = gameState.itemAt(gridPage * 5 + menuCursor);
                              // Integer division rounds down: a price of 50 sells for 40, a price
                              // of 7 for 5.
                              gameState.addMoney(GameState.items[item].value * 4 / 5);
                              --gameState.itemCounts[item];
                              int count;
                              if ((count = gameState.itemKinds()) == 0) {
                                 choiceBox.setText("您已没有道具可卖！", 11);
                                 // Together with the mode -= 3 below, this lands on mode 0,
                                 // because there is no sell list left to return to.
                                 mode -= 2;
                                 nextState = 16;
                                 phase = 9;
                              } else {
                                 if (count % 5 == 0) {
                                    pageCount = count / 5;
                                 } else {
                                    pageCount = count / 5 + 1;
                                 }

                                 menuCursor = 0;
                                 gridPage = 0;
                              }
                           }
                        }

                        // After a buy or sell prompt, mode 4 or 5 drops back to list mode 1 or 2.
                        // When the last item kind was just sold, the earlier mode -= 2 makes this
                        // 5 - 2 - 3 = 0, the top shop menu.
                        mode -= 3;
                     }
                  } else if (mode == 0) {
                     optionIndex = (optionIndex + 1) % 4;
                  } else if (mode == 1) {
                     // The buy list has seven entries, five on page 0 and two on page 1. Going
                     // past the second entry on page 1 wraps to page 0.
                     ++menuCursor;
                     if (menuCursor > 4) {
                        ++gridPage;
                        menuCursor = 0;
                     } else if (gridPage == 1 && menuCursor > 1) {
                        --gridPage;
                        menuCursor = 0;
                     }
                  } else if (mode == 2) {
                     ++menuCursor;
                     int lastCount;
                     if ((lastCount = gameState.itemKinds() % 5) == 0) {
                        lastCount = 5;
                     }

                     // The last page holds itemKinds() % 5 entries, or 5 when that is 0. Going
                     // past its end wraps to page 0.
                     if (menuCursor > 4 || gridPage == pageCount - 1 && menuCursor > lastCount - 1) {
                        ++gridPage;
                        if (gridPage > pageCount - 1) {
                           gridPage = 0;
                        }

                        menuCursor = 0;
                     }
                  } else if (mode == 3) {
                     menuCursor = (menuCursor + 1) % 2;
                  } else if (mode == 4 || mode == 5) {
                     itemIndex = (itemIndex + 1) % 2;
                  }
               } else if (mode == 0) {
                  --optionIndex;
                  if (optionIndex < 0) {
                     optionIndex = 3;
                  }
               } else if (mode == 1) {
                  // Up from the first entry of page 0 wraps to the last entry, page 1 index 1.
                  --menuCursor;
                  if (menuCursor < 0) {
                     --gridPage;
                     if (gridPage < 0) {
                        gridPage = 1;
                        menuCursor = 1;
                     } else {
                        menuCursor = 4;
                     }
                  }
               } else if (mode == 2) {
                  // Up from page 0 index 0 goes to the last entry of the last page.
                  --menuCursor;
                  if (menuCursor < 0) {
                     --gridPage;
                     if (gridPage < 0) {
                        gridPage = pageCount - 1;
                        int lastCount;
                        if ((lastCount = gameState.itemKinds() % 5) == 0) {
                           menuCursor = 4;
                        } else {
                           menuCursor = lastCount - 1;
                        }
                     } else {
                        menuCursor = 4;
                     }
                  }
               } else if (mode == 3) {
                  menuCursor = (menuCursor + 1) % 2;
               } else if (mode == 4 || mode == 5) {
                  itemIndex = (itemIndex + 1) % 2;
               }
            } else if (phase == 13) {
               // cooking quiz: three rounds of rising difficulty
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode == -5 || keyCode == '5' || keyCode == -6) {
                        // Mode 1 offers to play for 20 money or to leave. Modes 2, 5 and 8 show a
                        // question, and confirm moves on to its answer step.
                        if (mode == 1) {
                           if (optionIndex == 0) {
                              gameState.addMoney(-20);
                              // Easy questions are drawn from 68 entries, medium and hard ones
                              // from 57. A wrong answer goes to mode 11, and the next confirm
                              // leaves for phase 6.
                              itemIndex = Math.abs(random.nextInt()) % 68;
                              optionIndex = 0;
                              ++mode;
                           } else {
                              phase = 6;
                           }
                        } else if (mode != 2 && mode != 5 && mode != 8) {
                           if (mode == 3) {
                              // Correct answers pay 10, 20 and 30, so a full run nets 60 - 20 =
                              // 40.
                              if (optionIndex == GameState.easyQuiz[itemIndex].value) {
                                 gameState.addMoney(10);
                                 ++mode;
                              } else {
                                 mode = 11;
                              }
                           } else if (mode == 4) {
                              itemIndex = Math.abs(random.nextInt()) % 57;
                              optionIndex = 0;
                              ++mode;
                           } else if (mode == 6) {
                              if (optionIndex == GameState.mediumQuiz[itemIndex].value) {
                                 gameState.addMoney(20);
                                 ++mode;
                              } else {
                                 mode = 11;
                              }
                           } else if (mode == 7) {
                              itemIndex = Math.abs(random.nextInt()) % 57;
                              optionIndex = 0;
                              ++mode;
                           } else if (mode == 9) {
                              if (optionIndex == GameState.hardQuiz[itemIndex].value) {
                                 gameState.addMoney(30);
                                 ++mode;
                              } else {
                                 mode = 11;
                              }
                           } else {
                              phase = 6;
                           }
                        } else {
                           ++mode;
                        }
                     }
                  } else if (mode != 1 && mode != 3) {
                     // Answer counts: two for the easy question, three for medium, four for hard.
                     if (mode == 6) {
                        optionIndex = (optionIndex + 1) % 3;
                     } else if (mode == 9) {
                        optionIndex = (optionIndex + 1) % 4;
                     }
                  } else {
                     optionIndex = (optionIndex + 1) % 2;
                  }
               } else if (mode != 1 && mode != 3) {
                  if (mode == 6) {
                     --optionIndex;
                     if (optionIndex < 0) {
                        optionIndex = 2;
                     }
                  } else if (mode == 9) {
                     --optionIndex;
                     if (optionIndex < 0) {
                        optionIndex = 3;
                     }
                  }
               } else {
                  optionIndex = (optionIndex + 1) % 2;
               }
            } else if (phase == 11) {
               // save slots: cursorRow 0 loads, otherwise saves
               if (keyCode != -1 && keyCode != '2') {
                  if (keyCode != -2 && keyCode != '8') {
                     if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
                        if (keyCode == '7' || keyCode == -7) {
                           // Back returns to the screen the slot screen was opened from: the main
                           // menu for loading, the game menu for saving.
                           if (cursorRow == 0) {
                              phase = 1;
                           } else {
                              phase = 14;
                           }
                        }
                     } else if (cursorRow == 0) {
                        // A slot only loads when its first stored value is 1 and load succeeds.
                        // The map then opens on page 0 with location 2 selected.
                        if (SaveSlots.read(saveSlot)[0] == 1 && gameState.load(saveSlot)) {
                           counter = 0;
                           cursor = 2;
                           SceneManager.play("game");
                           phase = 5;
                        }
                     } else if (gameState.save(saveSlot)) {
                        phase = 14;
                     }
                  } else {
                     // Three slots, wrapping in both directions.
                     saveSlot = (saveSlot + 1) % 3;
                  }
               } else {
                  --saveSlot;
                  if (saveSlot < 0) {
                     saveSlot = 2;
                  }
               }
            }
         } else {
            // Phases 9 and 21 move to nextState on any key. Entering 21 restarts the menu music.
            // Entering 25 opens its menu at the first row with the map as return target.
            phase = nextState;
            if (phase == 21) {
               SceneManager.play("menu");
            } else if (phase == 25) {
               mode = 0;
               codeRow = 0;
               nextState = 5;
            }
         }
      } else if (keyCode != -1 && keyCode != '2') {
         if (keyCode != -2 && keyCode != '8') {
            if (keyCode != -5 && keyCode != '5' && keyCode != -6) {
               if (keyCode == '7' || keyCode == -7) {
                  if (phase == 2) {
                     frame = 0;
                     phase = 4;
                  } else if (phase == 3) {
                     // cursorCol records where help was opened: 0 from the main menu, 1 from the
                     // game menu.
                     if (cursorCol == 0) {
                        phase = 1;
                     } else {
                        phase = 14;
                     }
                  }
               }
            } else if (!backgroundLayer.isAtEnd()) {
               backgroundLayer.scrollDown();
            } else if (phase == 2) {
               frame = 0;
               phase = 4;
            } else if (phase == 3) {
               if (cursorCol == 0) {
                  phase = 1;
               } else {
                  phase = 14;
               }
            } else {
               // Only phase 22 reaches this. The end of the closing text shows the game-over
               // screen, and its next key goes to the main menu.
               backgroundLayer.setText(" \n \n \n \n          游戏结束", 11);
               phase = 21;
               menuCursor = 0;
               nextState = 1;
            }
         } else {
            backgroundLayer.scrollDown();
         }
      } else {
         backgroundLayer.scrollUp();
      }

      // Every handled key requests a repaint, except paths that return early.
      repaintPending = true;
   }

   // picks one of three random taunts for each kind of reaction
   public final String getCombatLine(int kind) {
      String line;
      if (kind == 0) {
         if (rollPercent(34)) {
            line = "看招！";
         } else if (rollPercent(50)) {
            line = "看我的！";
         } else {
            line = "尝尝这招！";
         }
      } else if (kind == 1) {
         if (rollPercent(34)) {
            line = "啊呀呀~~";
         } else if (rollPercent(50)) {
            line = "出绝招了！";
         } else {
            line = "哼哼哈兮！";
         }
      } else if (kind == 2) {
         if (rollPercent(34)) {
            line = "宜智取！";
         } else if (rollPercent(50)) {
            line = "变变变！";
         } else {
            line = "以柔克刚！";
         }
      } else if (kind == 3) {
         if (rollPercent(34)) {
            line = "不能动~~";
         } else if (rollPercent(50)) {
            line = "小子使诈！";
         } else {
            line = "你耍赖~~";
         }
      } else if (kind == 4) {
         if (rollPercent(34)) {
            line = "雕虫小技！";
         } else if (rollPercent(50)) {
            line = "小菜一碟！";
         } else {
            line = "差的远呢！";
         }
      } else if (kind == 5) {
         if (rollPercent(34)) {
            line = "马马虎虎！";
         } else if (rollPercent(50)) {
            line = "不碍事！";
         } else {
            line = "还挺得住！";
         }
      } else {
         if (rollPercent(34)) {
            line = "好厉害！";
         } else if (rollPercent(50)) {
            line = "大意了~~";
         } else {
            line = "我不服~~";
         }
      }

      return line;
   }

}
