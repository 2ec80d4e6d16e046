/*
 * Turns the characters of a CharStream into Tokens, one for each getNextToken call, and keeps all
 * of its working state in static fields, so only one stream is lexed at a time. getNextToken first
 * skips spaces and line feeds, then chooses a path by the first character. Single punctuation
 * characters end at once. Letters that can start a fixed literal enter a chain of
 * jjMoveStringLiteralDfaN_0 steps, each of which narrows a bitmask of still-possible kinds by one
 * character. Every other character runs the NFA in jjMoveNfa_0, and when a literal path dies,
 * jjStopStringLiteralDfa_0 picks the NFA state to resume from. Both paths write the best match so
 * far into matchedKind and matchedPos; after a match, look-ahead characters are pushed back, and
 * kinds outside jjtoToken are dropped before lexing repeats.
 */
package com.garvarel.template.lexer;

import com.garvarel.calculator.parser.CharStream;
import com.garvarel.calculator.parser.TokenMgrError;

import java.io.IOException;
import java.io.PrintStream;

/**
 * In every literal bitmask, token kind k is bit 1L << k. For example, 2048 is bit 11, and the
 * chain that tests it ends in jjStopAtPos(7, 11); likewise 262144 is bit 18, and its test ends in
 * jjStartNfaWithStates_0(3, 18, 61).
 */
public final class StaticLexer implements ParserConstants {
   /**
    * Acceptance bits for characters at or above code 128, one long per block of 64 low-byte
    * values. The NFA indexes this table with the top two bits of the character's low byte, so
    * blocks 0 and 1 accept nothing and blocks 2 and 3 accept every value.
    */
   private static long[] jjbitVec0;
   /**
    * Successor states copied by index in jjAddStates and jjCheckNAddStates. Indices 0 to 2 hold
    * 29, 30 and 32; indices 3 and 4 hold 48 and 59; indices 5 and 6 hold 39 and 44; each call site
    * names one of these groups.
    */
   private static int[] jjnextStates;
   /**
    * Fixed token text, indexed by kind. A null entry makes jjFillToken take the text from the
    * stream instead; only kinds 0 and 5 to 9 have fixed text here.
    */
   private static String[] jjstrLiteralImages;
   /**
    * One bit per kind that getNextToken hands back to its caller; a kind whose bit is clear is
    * still matched and consumed, but then dropped silently.
    */
   private static long[] jjtoToken;
   /**
    * For each NFA state below 60, the jjround value in which it was last queued. jjCheckNAdd
    * compares against it, so a state reached twice on the same character is queued only once.
    */
   private static final int[] jjrounds;
   /**
    * Next free slot in jjstateSet for states reached on the current character. jjMoveNfa_0 points
    * it at the half of the array that is not being read in that round.
    */
   private static int jjnewStateCnt;
   /**
    * Raised once for each character the NFA examines, so every character gets a fresh marker
    * value; a state counts as queued only when its jjrounds entry equals this value.
    */
   private static int jjround;

   static {
      PrintStream out = System.out;
      jjbitVec0 = new long[]{0L, 0L, -1L, -1L};
      jjnextStates = new int[]{29, 30, 32, 48, 59, 39, 44};
      jjstrLiteralImages = new String[]{"", null, null, null, null, ";", ",", "'", "(", ")", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
      // lexical state names, built but not kept
      (new String[1])[0] = "DEFAULT";
      // 33554431 is 2^25 − 1, so bits 0 to 24 are set. Kinds 0 to 24 are returned, while kinds 25,
      // 28 and 29, which the lexer can also match, are consumed and skipped.
      jjtoToken = new long[]{33554431L};
      // skip mask, built but not kept
      (new long[1])[0] = 1040187392L;
      // jjrounds holds one marker per state 0 to 59, and starts at zero like jjround itself.
      // jjstateSet holds two 60-slot halves: one is read while the other is filled.
      jjrounds = new int[60];
      jjstateSet = new int[120];
   }

   /**
    * Called when a literal path stops, with pos as the index of its last matched character and
    * active2 as the kinds still live. Where the text so far can also count as kind 22, it records
    * a kind 22 match ending at pos. It returns the NFA state to continue from, or -1, which lets
    * the NFA stop after one round. Example: after one letter with bit 12 live, case 0 hits mask
    * 0x1ebc02, sets kind 22 while matchedPos stays 0, and returns 61.
    */
   private static final int jjStopStringLiteralDfa_0(int pos, long active2) {
      switch(pos) {
         case 0:
            if ((active2 & 4) != 0L) {
               matchedKind = 22;
               return 20;
            }

            // Bit 7 resumes in state 60 and records nothing, so whatever match is already recorded
            // stands.
            if ((active2 & 128) != 0L) {
               return 60;
            }

            if ((active2 & 16384) != 0L) {
               matchedKind = 22;
               return 48;
            }

            if ((active2 & 24) != 0L) {
               matchedKind = 22;
               return 5;
            }

            if ((active2 & 0x1ebc02L) != 0L) {
               matchedKind = 22;
               return 61;
            }

            if ((active2 & 65536) != 0L) {
               matchedKind = 22;
               return 11;
            }

            return -1;
         case 1:
            if ((active2 & 24) != 0L) {
               matchedKind = 22;
               matchedPos = 1;
               return 4;
            }

            if ((active2 & 65536) != 0L) {
               matchedKind = 22;
               matchedPos = 1;
               return 10;
            }

            if ((active2 & 0x1ebc06L) != 0L) {
               matchedKind = 22;
               matchedPos = 1;
               return 61;
            }

            if ((active2 & 16384) != 0L) {
               matchedKind = 22;
               matchedPos = 1;
               return 58;
            }

            return -1;
         case 2:
            if ((active2 & 0x1ffc0eL) != 0L) {
               matchedKind = 22;
               matchedPos = 2;
               return 61;
            }

            if ((active2 & 16) != 0L) {
               matchedKind = 22;
               matchedPos = 2;
               return 3;
            }

            return -1;
         case 3:
            if ((active2 & 262160) != 0L) {
               return 61;
            }

            if ((active2 & 0x1bf40eL) != 0L) {
               matchedKind = 22;
               matchedPos = 3;
               return 61;
            }

            // The literal with bit 11 has a space at index 3, and no kind 22 state accepts a
            // space. The fallback can therefore cover at most indices 0 to 2, and it is recorded
            // only if no match at least that long exists. The same shape applies to bit 19 with
            // index 4 and to bit 13 with index 6.
            if ((active2 & 2048) != 0L) {
               if (matchedPos < 2) {
                  matchedKind = 22;
                  matchedPos = 2;
               }

               return -1;
            }

            return -1;
         case 4:
            if ((active2 & 1048580) != 0L) {
               return 61;
            }

            if ((active2 & 0xbe40aL) != 0L) {
               matchedKind = 22;
               matchedPos = 4;
               return 61;
            }

            // For bit 12 the resume state is 23, not 61. Only state 23's own loop continues from
            // here, instead of the 22-and-23 pair that state 61 queues.
            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 4;
               return 23;
            }

            if ((active2 & 2048) != 0L) {
               if (matchedPos < 2) {
                  matchedKind = 22;
                  matchedPos = 2;
               }

               return -1;
            }

            return -1;
         case 5:
            if ((active2 & 0x6400L) != 0L) {
               matchedKind = 22;
               matchedPos = 5;
               return 61;
            }

            if ((active2 & 229386) != 0L) {
               return 61;
            }

            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 5;
               return 23;
            }

            if ((active2 & 524288) != 0L) {
               if (matchedPos < 4) {
                  matchedKind = 22;
                  matchedPos = 4;
               }

               return -1;
            }

            if ((active2 & 2048) != 0L) {
               if (matchedPos < 2) {
                  matchedKind = 22;
                  matchedPos = 2;
               }

               return -1;
            }

            return -1;
         case 6:
            if ((active2 & 16384) != 0L) {
               return 61;
            }

            if ((active2 & 9216) != 0L) {
               matchedKind = 22;
               matchedPos = 6;
               return 61;
            }

            if ((active2 & 524288) != 0L) {
               if (matchedPos < 4) {
                  matchedKind = 22;
                  matchedPos = 4;
               }

               return -1;
            }

            if ((active2 & 2048) != 0L) {
               if (matchedPos < 2) {
                  matchedKind = 22;
                  matchedPos = 2;
               }

               return -1;
            }

            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 6;
               return 23;
            }

            return -1;
         case 7:
            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 7;
               return 23;
            }

            if ((active2 & 1024) != 0L) {
               matchedKind = 22;
               matchedPos = 7;
               return 61;
            }

            if ((active2 & 8192) != 0L) {
               if (matchedPos < 6) {
                  matchedKind = 22;
                  matchedPos = 6;
               }

               return -1;
            }

            if ((active2 & 524288) != 0L) {
               if (matchedPos < 4) {
                  matchedKind = 22;
                  matchedPos = 4;
               }

               return -1;
            }

            if ((active2 & 2048) != 0L) {
               if (matchedPos < 2) {
                  matchedKind = 22;
                  matchedPos = 2;
               }

               return -1;
            }

            return -1;
         case 8:
            if ((active2 & 1024) != 0L) {
               matchedKind = 22;
               matchedPos = 8;
               return 61;
            }

            if ((active2 & 8192) != 0L) {
               if (matchedPos < 6) {
                  matchedKind = 22;
                  matchedPos = 6;
               }

               return -1;
            }

            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 8;
               return 23;
            }

            return -1;
         case 9:
            if ((active2 & 1024) != 0L) {
               return 61;
            }

            if ((active2 & 8192) != 0L) {
               if (matchedPos < 6) {
                  matchedKind = 22;
                  matchedPos = 6;
               }

               return -1;
            }

            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 9;
               return 23;
            }

            return -1;
         case 10:
            if ((active2 & 8192) != 0L) {
               if (matchedPos < 6) {
                  matchedKind = 22;
                  matchedPos = 6;
               }

               return -1;
            }

            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 10;
               return 23;
            }

            return -1;
         case 11:
            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 11;
               return 23;
            }

            return -1;
         case 12:
            if ((active2 & 4096) != 0L) {
               matchedKind = 22;
               matchedPos = 12;
               return 23;
            }

            return -1;
         default:
            return -1;
      }
   }

   /**
    * Ends a literal attempt. It records any fallback match, then runs the NFA on the character
    * already in curChar, starting at index pos + 1. With a start state of -1 no state fires, so
    * the NFA returns pos + 2 after one round, and getNextToken later pushes back the characters
    * past matchedPos.
    */
   private static final int jjStartNfa_0(int pos, long active2) {
      return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active2), pos + 1);
   }

   /**
    * Records a literal that needs no look-ahead: kind ends at index pos, and the return value pos
    * + 1 is the number of characters consumed.
    */
   private static int jjStopAtPos(int pos, int kind) {
      matchedKind = kind;
      matchedPos = pos;
      return pos + 1;
   }

   /**
    * Best kind found so far for the current token; Integer.MAX_VALUE means no match yet.
    */
   private static int matchedKind;
   /**
    * Index, counted from the token start, of the last character of the best match; getNextToken
    * pushes back everything read after it.
    */
   private static int matchedPos;

   // Runs the NFA from startState and returns the position after the last character read.
   private static int jjMoveNfa_0(int startState, int curPos) {
      // Start of the half of jjstateSet being read in this round; it alternates between 0 and 60.
      int startsAt = 0;
      // The start state sits in slot 0 of the lower half, so states reached on the first character
      // are written from slot 60 upward.
      jjnewStateCnt = 60;
      int i = 1;
      jjstateSet[0] = startState;
      // Lowest kind accepted on this character. A state lowers it only when its own kind is
      // smaller, so when several states accept at once, the smaller kind number wins.
      int kind = Integer.MAX_VALUE;

      while(true) {
         // On wrap-around, jjround restarts at MIN_VALUE + 1 and every marker is set to MIN_VALUE.
         // No stale marker can then equal the new round value, so every state can be queued again.
         if (++jjround == Integer.MAX_VALUE) {
            jjround = -2147483647;
            int state = 60;

            while(state-- > 0) {
               jjrounds[state] = Integer.MIN_VALUE;
            }
         }

         // Below code 64, l = 1L << curChar tests one bit of each state's mask. For example,
         // 0x2400L has bits 10 and 13, so ~0x2400L accepts every code below 64 except line feed
         // and carriage return.
         if (curChar < 64) {
            long l = 1L << curChar;

            // States are popped from index i down to startsAt, and successors are pushed into the
            // other half through jjnewStateCnt, so reading and writing never overlap within a
            // round.
            do {
               switch(jjstateSet[--i]) {
                  case 3:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 4:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 5:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 6:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 23) {
                           kind = 23;
                        }

                        jjCheckNAdd(24);
                     } else if (curChar == 45) {
                        // A first hyphen (code 45) only queues state 28, which needs a second
                        // hyphen before it accepts anything; a lone hyphen therefore ends with no
                        // match from here.
                        jjstateSet[jjnewStateCnt++] = 28;
                     } else if (curChar == 39) {
                        // Code 39 is the character getNextToken handles as '\'', so an opening
                        // quote starts the loop of states 26 and 27.
                        jjCheckNAddTwoStates(26, 27);
                     }
                     break;
                  case 10:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 11:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 20:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 23:
                  case 58:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 24:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 23) {
                           kind = 23;
                        }

                        jjCheckNAdd(24);
                     }
                     break;
                  case 25:
                     if (curChar == 39) {
                        jjCheckNAddTwoStates(26, 27);
                     }
                     break;
                  case 26:
                     // State 26 keeps itself alive on any code below 64 except 10 and 13, while
                     // state 27 accepts kind 24 only on a quote. Because 26 keeps running, a
                     // quoted match can extend past an inner quote to the last quote seen before
                     // the NFA stops.
                     if ((~0x2400L & l) != 0L) {
                        jjCheckNAddTwoStates(26, 27);
                     }
                     break;
                  case 27:
                     if (curChar == 39 && kind > 24) {
                        kind = 24;
                     }
                     break;
                  case 28:
                     if (curChar == 45) {
                        if (kind > 25) {
                           kind = 25;
                        }

                        // After two hyphens, kind 25 is accepted and states 29, 30 and 32 are
                        // queued with the round check, so the match goes on through the rest of
                        // the line.
                        jjCheckNAddStates(0);
                     }
                     break;
                  case 29:
                     if ((~0x2400L & l) != 0L) {
                        if (kind > 25) {
                           kind = 25;
                        }

                        jjCheckNAddStates(0);
                     }
                     break;
                  case 30:
                     // Mask 9216 has bits 10 and 13, so a line feed or carriage return ending the
                     // line stays inside the kind 25 match. State 32 also lets a carriage return
                     // be followed by a line feed, through state 31.
                     if ((l & 9216L) != 0L && kind > 25) {
                        kind = 25;
                     }
                     break;
                  case 31:
                     if (curChar == 10 && kind > 25) {
                        kind = 25;
                     }
                     break;
                  case 32:
                     if (curChar == 13) {
                        jjstateSet[jjnewStateCnt++] = 31;
                     }
                     break;
                  case 33:
                     if (curChar == 45) {
                        jjstateSet[jjnewStateCnt++] = 28;
                     }
                     break;
                  case 48:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 50:
                     // States 50 to 54 read an opening parenthesis, a run in state 51's mask, a
                     // comma, a run in state 53's mask and a closing parenthesis, accepting kind
                     // 21 only on the last one. Each run needs at least one character, because
                     // states 52 and 54 are queued only from a matching 51 or 53.
                     if (curChar == 40) {
                        jjCheckNAdd(51);
                     }
                     break;
                  case 51:
                     if ((0x3ff000000000000L & l) != 0L) {
                        jjCheckNAddTwoStates(51, 52);
                     }
                     break;
                  case 52:
                     if (curChar == 44) {
                        jjCheckNAdd(53);
                     }
                     break;
                  case 53:
                     if ((0x3ff000000000000L & l) != 0L) {
                        jjCheckNAddTwoStates(53, 54);
                     }
                     break;
                  case 54:
                     if (curChar == 41 && kind > 21) {
                        kind = 21;
                     }
                     break;
                  case 60:
                     // State 60 follows the opening quote. It both continues the quoted run and
                     // accepts kind 24 when the next character is a quote, so two quotes in a row
                     // already form a kind 24 match at index 1.
                     if ((~0x2400L & l) != 0L) {
                        jjCheckNAddTwoStates(26, 27);
                     }

                     if (curChar == 39 && kind > 24) {
                        kind = 24;
                     }
                     break;
                  case 61:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  default:
                     break;
               }
            } while (i != startsAt);
         } else if (curChar < 128) {
            // For codes 64 to 127, only the low six bits pick the mask bit; code 97, for example,
            // tests 1L << 33. The masks in this branch are laid out for that offset.
            long l = 1L << (curChar & 63);

            do {
               switch(jjstateSet[--i]) {
                  case 0:
                     if ((0x4000000040000L & l) != 0L && kind > 21) {
                        kind = 21;
                     }
                     break;
                  case 1:
                     if ((0x2000000020L & l) != 0L) {
                        jjCheckNAdd(0);
                     }
                     break;
                  case 2:
                     if ((0x8000000080L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 1;
                     }
                     break;
                  case 3:
                     // Many states make two tests here. The first feeds state 23's loop, and the
                     // second enters the pair 22 and 23. Both accept kind 22, so a character that
                     // continues a literal also keeps a kind 22 fallback alive.
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x2000000020L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 2;
                     }
                     break;
                  case 4:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x10000000100000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 3;
                     }
                     break;
                  case 5:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x400000004000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 4;
                     }
                     break;
                  case 6:
                     // State 6 is the default start state. The else-if chain sends the first
                     // character into at most one of the chains that lead to kind 21.
                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x1000000010L & l) != 0L) {
                        // These calls queue jjnextStates entries 3 and 4 (states 48 and 59) or
                        // entries 5 and 6 (states 39 and 44), each the start of a chain that ends
                        // in kind 21.
                        jjAddStates(3, 4);
                     } else if ((0x400000004L & l) != 0L) {
                        jjAddStates(5, 6);
                     } else if ((0x10000000100000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 20;
                     } else if ((0x40000000400000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 11;
                     } else if ((0x20000000200L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 5;
                     }
                     break;
                  case 7:
                     if ((0x200000002L & l) != 0L) {
                        jjCheckNAdd(0);
                     }
                     break;
                  case 8:
                     if ((0x10000000100L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 7;
                     }
                     break;
                  case 9:
                     if ((0x800000008L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 8;
                     }
                     break;
                  case 10:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x4000000040000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 9;
                     }
                     break;
                  case 11:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x200000002L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 10;
                     }
                     break;
                  case 12:
                     if ((0x40000000400000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 11;
                     }
                     break;
                  case 13:
                     if ((0x1000000010000L & l) != 0L && kind > 21) {
                        kind = 21;
                     }
                     break;
                  case 14:
                     if ((0x200000002000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 13;
                     }
                     break;
                  case 15:
                     if ((0x200000002L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 14;
                     }
                     break;
                  case 16:
                     if ((0x10000000100000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 15;
                     }
                     break;
                  case 17:
                     if ((0x8000000080000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 16;
                     }
                     break;
                  case 18:
                     if ((0x2000000020L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 17;
                     }
                     break;
                  case 19:
                     if ((0x200000002000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 18;
                     }
                     break;
                  case 20:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x20000000200L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 19;
                     }
                     break;
                  case 21:
                     if ((0x10000000100000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 20;
                     }
                     break;
                  case 22:
                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }
                     break;
                  case 23:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }
                     break;
                  case 26:
                  // In this range, states 26 and 60 accept every character, so below code 128 only
                  // codes 10 and 13 end a quoted run.
                  case 60:
                     jjCheckNAddTwoStates(26, 27);
                     break;
                  case 29:
                     if (kind > 25) {
                        kind = 25;
                     }

                     // Queues 29, 30 and 32 again, keeping the line running until a line break or
                     // an unaccepted character.
                     jjAddStates(0, 2);
                     break;
                  case 34:
                     if ((0x400000004L & l) != 0L) {
                        jjAddStates(5, 6);
                     }
                     break;
                  case 35:
                     if ((0x10000000100000L & l) != 0L && kind > 21) {
                        kind = 21;
                     }
                     break;
                  case 36:
                     if ((0x400000004000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 35;
                     }
                     break;
                  case 37:
                     if ((0x20000000200L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 36;
                     }
                     break;
                  case 38:
                     if ((0x8000000080L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 37;
                     }
                     break;
                  case 39:
                     if ((0x20000000200L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 38;
                     }
                     break;
                  case 40:
                     if ((0x200000002000000L & l) != 0L && kind > 21) {
                        kind = 21;
                     }
                     break;
                  case 41:
                     if ((0x4000000040000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 40;
                     }
                     break;
                  case 42:
                     if ((0x200000002L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 41;
                     }
                     break;
                  case 43:
                     if ((0x400000004000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 42;
                     }
                     break;
                  case 44:
                     if ((0x20000000200L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 43;
                     }
                     break;
                  case 45:
                     if ((0x1000000010L & l) != 0L) {
                        jjAddStates(3, 4);
                     }
                     break;
                  case 46:
                     if ((0x2000000020L & l) != 0L && kind > 21) {
                        kind = 21;
                     }
                     break;
                  case 47:
                     if ((0x10000000100000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 46;
                     }
                     break;
                  case 48:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x2000000020L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 58;
                     } else if ((0x200000002L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 47;
                     }
                     break;
                  case 49:
                     if ((0x100000001000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 50;
                     }
                     break;
                  case 55:
                     if ((0x200000002L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 49;
                     }
                     break;
                  case 56:
                     if ((0x200000002000L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 55;
                     }
                     break;
                  case 57:
                     if ((0x20000000200L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 56;
                     }
                     break;
                  case 58:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }

                     if ((0x800000008L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 57;
                     }
                     break;
                  case 59:
                     if ((0x2000000020L & l) != 0L) {
                        jjstateSet[jjnewStateCnt++] = 58;
                     }
                     break;
                  case 61:
                     if ((0x7fffffe87fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAdd(23);
                     }

                     if ((0x7fffffe07fffffeL & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }

                        jjCheckNAddTwoStates(22, 23);
                     }
                     break;
                  default:
                     break;
               }
            } while (i != startsAt);
         } else {
            // For codes of 128 and above, i2 is bits 6 and 7 of the low byte. Code 233 gives i2 =
            // 3 and passes. Code 321, whose low byte is 65, gives i2 = 1 and fails. Only states
            // 26, 29 and 60 act here, so runs of kinds 21 to 23 end at any such character.
            int i2 = (curChar & 255) >> 6;
            long l2 = 1L << (curChar & 63);

            do {
               switch(jjstateSet[--i]) {
                  case 26:
                  case 60:
                     if ((jjbitVec0[i2] & l2) != 0L) {
                        jjCheckNAddTwoStates(26, 27);
                     }
                     break;
                  case 29:
                     if ((jjbitVec0[i2] & l2) != 0L) {
                        if (kind > 25) {
                           kind = 25;
                        }

                        jjAddStates(0, 2);
                     }
                     break;
                  default:
                     break;
               }
            } while (i != startsAt);
         }

         // A kind found on this character becomes the recorded match ending at curPos. Later
         // characters overwrite earlier ones, so the recorded match is the longest one the NFA
         // reaches.
         if (kind != Integer.MAX_VALUE) {
            matchedKind = kind;
            matchedPos = curPos;
            kind = Integer.MAX_VALUE;
         }

         ++curPos;
         // The states just written become the next round's set. i points past them, writing
         // restarts at the old startsAt, and startsAt flips halves. If nothing was written, count
         // equals the new startsAt and the NFA ends. Trace: startsAt 0 with two states written at
         // 60 and 61 gives count 62; startsAt becomes 60, and the next round reads slots 61 and 60
         // while writing from 0.
         int count = i = jjnewStateCnt;
         jjnewStateCnt = startsAt;
         if (count == (startsAt = 60 - startsAt)) {
            return curPos;
         }

         // A failed read ends the NFA with whatever match is recorded; the count returned still
         // includes the last character examined.
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            return curPos;
         }
      }
   }

   /**
    * The one stream shared by every static method, set by the constructor or by ReInit.
    */
   private static CharStream input;
   /**
    * Queued NFA states, in two 60-slot halves that swap roles each round.
    */
   private static final int[] jjstateSet;
   /**
    * The last character read. Each DFA step and each NFA round examines it before reading the next
    * one.
    */
   private static char curChar;

   /**
    * Builds the token for matchedKind, using the fixed text from jjstrLiteralImages where one is
    * set and the stream's current image otherwise. getNextToken calls it only after pushing back
    * look-ahead, so the image ends at the last matched character.
    */
   private static Token jjFillToken() {
      final String curTokenImage;
      String image;
      if ((curTokenImage = jjstrLiteralImages[matchedKind]) == null) {
         image = input.getImage();
      } else {
         image = curTokenImage;
      }

      // The begin position comes from the stream's mark set by the last beginToken, so it points
      // at the first character after any skipped spaces or line feeds.
      final int beginLine = input.getBeginLine();
      final int beginColumn = input.getBeginColumn();
      Token t = Token.newToken(matchedKind, image);
      t.beginLine = beginLine;
      t.beginColumn = beginColumn;
      return t;
   }

   /**
    * Returns the next token with a kind from 0 to 24, or a kind 0 token once beginToken fails.
    * Skipped kinds send control round the loop again, and input with no match at all throws
    * TokenMgrError with the position and the failing character.
    */
   public static Token getNextToken() {
      int curPos;
      while(true) {
         try {
            curChar = input.beginToken();
         } catch (IOException e) {
            // A failure to start a token is treated as end of input: the token gets kind 0, its
            // fixed text and the stream's begin position.
            matchedKind = 0;
            return jjFillToken();
         }

         try {
            input.backup(0);

            // skip spaces and line feeds
            while(curChar <= ' ' && (0x100000400L & 1L << curChar) != 0L) {
               // The curChar <= ' ' guard is needed because Java masks a long shift count to six
               // bits. Without it, code 74 would shift by 10 and pass as a line feed.
               curChar = input.beginToken();
            }
         } catch (IOException e) {
            // A read failure while skipping restarts the outer loop, so the next beginToken call
            // decides whether input has ended.
            continue;
         }

         // Reset before each attempt, so that no match shows afterwards as MAX_VALUE and a stale
         // kind from the last token cannot survive.
         matchedKind = Integer.MAX_VALUE;
         matchedPos = 0;
         switch (curChar) {
            // A carriage return is recorded as kind 28 before any look-ahead, and the DFA raises
            // it to kind 29 only when a line feed follows. Neither kind is in jjtoToken, so both
            // are consumed silently. For "\r" then 'x', the 'x' matches no literal, the NFA starts
            // at -1 and returns 2, and the 'x' is pushed back.
            case '\r':
               matchedKind = 28;
               curPos = jjMoveStringLiteralDfa0_0(536870912L);
               break;
            case '\'':
               // An apostrophe is recorded as kind 7 at once, and the NFA from state 60 may
               // replace it with a longer kind 24 match. For quote, a, b, quote, state 27 accepts
               // on the last quote and records kind 24 at index 3.
               curPos = jjStartNfaWithStates_0(0, 7, 60);
               break;
            case '(':
               // Single-character tokens: jjStopAtPos returns 1 with matchedPos 0, so nothing is
               // pushed back.
               curPos = jjStopAtPos(0, 8);
               break;
            case ')':
               curPos = jjStopAtPos(0, 9);
               break;
            case ',':
               curPos = jjStopAtPos(0, 6);
               break;
            case ';':
               curPos = jjStopAtPos(0, 5);
               break;
            // A letter that can begin a fixed literal passes the bitmask of kinds that start with
            // it. 'i', for example, passes 24, which is bits 3 and 4.
            case 'A':
            case 'a':
               curPos = jjMoveStringLiteralDfa0_0(4096L);
               break;
            case 'C':
            case 'c':
               curPos = jjMoveStringLiteralDfa0_0(2L);
               break;
            case 'D':
            case 'd':
               curPos = jjMoveStringLiteralDfa0_0(16384L);
               break;
            case 'F':
            case 'f':
               curPos = jjMoveStringLiteralDfa0_0(262144L);
               break;
            case 'I':
            case 'i':
               curPos = jjMoveStringLiteralDfa0_0(24L);
               break;
            case 'L':
            case 'l':
               curPos = jjMoveStringLiteralDfa0_0(1048576L);
               break;
            case 'N':
            case 'n':
               curPos = jjMoveStringLiteralDfa0_0(2048L);
               break;
            case 'O':
            case 'o':
               curPos = jjMoveStringLiteralDfa0_0(524288L);
               break;
            case 'P':
            case 'p':
               curPos = jjMoveStringLiteralDfa0_0(8192L);
               break;
            case 'R':
            case 'r':
               curPos = jjMoveStringLiteralDfa0_0(1024L);
               break;
            case 'S':
            case 's':
               curPos = jjMoveStringLiteralDfa0_0(131072L);
               break;
            case 'T':
            case 't':
               curPos = jjMoveStringLiteralDfa0_0(4L);
               break;
            case 'U':
            case 'u':
               curPos = jjMoveStringLiteralDfa0_0(32768L);
               break;
            case 'V':
            case 'v':
               curPos = jjMoveStringLiteralDfa0_0(65536L);
               break;
            // Any other first character, including a letter with no literal, starts the NFA in
            // state 6 at index 0.
            default:
               curPos = jjMoveNfa_0(6, 0);
               break;
         }

         // Nothing matched at all: leave the loop and build the error.
         if (matchedKind == Integer.MAX_VALUE) {
            break;
         }

         // curPos counts the characters read, and everything after index matchedPos was
         // look-ahead. Example: a literal recorded at index 3 and followed by ';' returns curPos
         // 5, so one character is backed up.
         if (matchedPos + 1 < curPos) {
            input.backup(curPos - matchedPos - 1);
         }

         // Every kind below 64 uses word 0. A clear bit marks a skipped kind such as 25, and the
         // loop lexes again from the next character.
         if ((jjtoToken[matchedKind >> 6] & 1L << (matchedKind & 63)) != 0L) {
            return jjFillToken();
         }
      }

      // The error position starts at the stream's end position and is adjusted below when input
      // turns out to have ended.
      int errorLine = input.getEndLine();
      int errorColumn = input.getEndColumn();
      String errorAfter = null;
      boolean eofSeen = false;

      // A probe read tells end of input apart from a character that matches nothing; when the read
      // succeeds, it is pushed back.
      try {
         input.readChar();
         input.backup(1);
      } catch (IOException e) {
         eofSeen = true;
         // At end of input the position moves one past the last character, or onto the next line
         // at column 0 if that character was a line break. errorAfter is empty when at most one
         // character was read.
         errorAfter = curPos <= 1 ? "" : input.getImage();
         if (curChar == '\n' || curChar == '\r') {
            ++errorLine;
            errorColumn = 0;
         } else {
            ++errorColumn;
         }
      }

      if (!eofSeen) {
         input.backup(1);
         errorAfter = curPos <= 1 ? "" : input.getImage();
      }

      // The error carries the end-of-input flag, the adjusted position, the text before the
      // failure and the failing character.
      throw new TokenMgrError(eofSeen, errorLine, errorColumn, errorAfter, curChar);
   }

   /**
    * Stores the stream in the static field. A second construction throws, because every instance
    * would share that one field.
    */
   public StaticLexer(CharStream stream) {
      if (input != null) {
         throw new TokenMgrError("ERROR: Second call to constructor of static lexer. You must use ReInit() to initialize the static variables.");
      } else {
         input = stream;
      }
   }

   /**
    * Starts lexing a new stream, with the match and NFA state of the last one cleared.
    */
   public static void ReInit(CharStream stream) {
      input = stream;
      // With jjround at 0 and every marker at 0, the first ++jjround gives 1, so no state looks
      // already queued on the new stream's first character.
      matchedKind = matchedPos = jjnewStateCnt = jjround = 0;
      java.util.Arrays.fill(jjrounds, 0);
   }

   /**
    * Records kind ending at index pos, then reads one more character and lets the NFA from state
    * try to extend the match. The literal stands unless the NFA records a match at a later index.
    * On a failed read, it returns pos + 1 with the literal kept.
    */
   private static int jjStartNfaWithStates_0(int pos, int kind, int state) {
      matchedKind = kind;
      matchedPos = pos;

      try {
         curChar = input.readChar();
      } catch (IOException e) {
         return pos + 1;
      }

      return jjMoveNfa_0(state, pos + 1);
   }

   /**
    * First DFA step: reads the character at index 1 and narrows active0 to the kinds that allow it
    * there. A character with no case, or a failed read, ends the attempt through
    * jjStopStringLiteralDfa_0 at index 0.
    */
   private static int jjMoveStringLiteralDfa0_0(long active0) {
      try {
         curChar = input.readChar();
      } catch (IOException e) {
         // Called only to record a fallback match; its return value is ignored, and 1 is the count
         // of characters consumed.
         jjStopStringLiteralDfa_0(0, active0);
         return 1;
      }

      switch (curChar) {
         case '\n':
            // Only the carriage-return path passes bit 29, so a line feed here completes kind 29
            // at index 1.
            if ((active0 & 536870912L) != 0L) {
               return jjStopAtPos(1, 29);
            }
            break;
         case 'A':
         case 'a':
            return jjMoveStringLiteralDfa1_0(active0, 65540L);
         case 'E':
         case 'e':
            return jjMoveStringLiteralDfa1_0(active0, 148480L);
         case 'I':
         case 'i':
            return jjMoveStringLiteralDfa1_0(active0, 1048576L);
         case 'N':
         case 'n':
            return jjMoveStringLiteralDfa1_0(active0, 32792L);
         case 'O':
         case 'o':
            return jjMoveStringLiteralDfa1_0(active0, 2048L);
         case 'R':
         case 'r':
            return jjMoveStringLiteralDfa1_0(active0, 794626L);
         case 'U':
         case 'u':
            return jjMoveStringLiteralDfa1_0(active0, 4096L);
         default:
            break;
      }

      return jjStartNfa_0(0, active0);
   }

   /**
    * Each later step intersects old0, the live set, with the kinds that allow the character just
    * read. An empty result means the literal ended one character earlier, and the NFA resumes from
    * there. Example: from 'i' (24), 'n' gives 24 & 32792 = 24, then 's' gives 24 & 8 = 8, leaving
    * only kind 3.
    */
   private static int jjMoveStringLiteralDfa1_0(long old0, long active0) {
      long old1;
      if ((old1 = active0 & old0) == 0L) {
         return jjStartNfa_0(0, old0);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            // A failed read after index 1 records the fallback for the two characters matched and
            // reports 2 consumed.
            jjStopStringLiteralDfa_0(1, old1);
            return 2;
         }

         switch (curChar) {
            case 'B':
            case 'b':
               return jjMoveStringLiteralDfa2_0(old1, 4L);
            case 'D':
            case 'd':
               return jjMoveStringLiteralDfa2_0(old1, 524288L);
            case 'E':
            case 'e':
               return jjMoveStringLiteralDfa2_0(old1, 2L);
            case 'F':
            case 'f':
               return jjMoveStringLiteralDfa2_0(old1, 17408L);
            case 'I':
            case 'i':
               return jjMoveStringLiteralDfa2_0(old1, 40960L);
            case 'L':
            case 'l':
               return jjMoveStringLiteralDfa2_0(old1, 196608L);
            case 'M':
            case 'm':
               return jjMoveStringLiteralDfa2_0(old1, 1048576L);
            case 'O':
            case 'o':
               return jjMoveStringLiteralDfa2_0(old1, 262144L);
            case 'S':
            case 's':
               return jjMoveStringLiteralDfa2_0(old1, 8L);
            case 'T':
            case 't':
               return jjMoveStringLiteralDfa2_0(old1, 6160L);
            default:
               // No literal continues with this character, so the attempt ends at index 1 with the
               // kinds still live.
               return jjStartNfa_0(1, old1);
         }
      }
   }

   /**
    * Reads the character at index 3. The same narrowing and fallback rules apply, one index
    * further along.
    */
   private static int jjMoveStringLiteralDfa2_0(long old1, long active1) {
      long old2;
      if ((old2 = active1 & old1) == 0L) {
         return jjStartNfa_0(1, old1);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(2, old2);
            return 3;
         }

         switch (curChar) {
            case ' ':
               return jjMoveStringLiteralDfa3_0(old2, 2048L);
            case 'A':
            case 'a':
               return jjMoveStringLiteralDfa3_0(old2, 16386L);
            case 'E':
            case 'e':
               return jjMoveStringLiteralDfa3_0(old2, 656392L);
            case 'I':
            case 'i':
               return jjMoveStringLiteralDfa3_0(old2, 1048576L);
            case 'L':
            case 'l':
               return jjMoveStringLiteralDfa3_0(old2, 4L);
            case 'M':
            case 'm':
               // Bit 18 completes its literal here at index 3, and the NFA from state 61 may
               // extend it into a longer kind 22 match. Without bit 18, the character carries on
               // toward the kind with bit 13.
               if ((old2 & 262144L) != 0L) {
                  return jjStartNfaWithStates_0(3, 18, 61);
               }

               return jjMoveStringLiteralDfa3_0(old2, 8192L);
            case 'O':
            case 'o':
               // Kind 4 completes at index 3 in the same way; otherwise the character carries on
               // toward kind 12.
               if ((old2 & 16L) != 0L) {
                  return jjStartNfaWithStates_0(3, 4, 61);
               }

               return jjMoveStringLiteralDfa3_0(old2, 4096L);
            case 'Q':
            case 'q':
               return jjMoveStringLiteralDfa3_0(old2, 32768L);
            case 'U':
            case 'u':
               return jjMoveStringLiteralDfa3_0(old2, 65536L);
            default:
               return jjStartNfa_0(2, old2);
         }
      }
   }

   private static int jjMoveStringLiteralDfa3_0(long old2, long active2) {
      long old3;
      if ((old3 = active2 & old2) == 0L) {
         return jjStartNfa_0(2, old2);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(3, old3);
            return 4;
         }

         switch (curChar) {
            case 'A':
            case 'a':
               return jjMoveStringLiteralDfa4_0(old3, 8192L);
            case 'C':
            case 'c':
               return jjMoveStringLiteralDfa4_0(old3, 131072L);
            case 'E':
            case 'e':
               // Kind 2 completes at index 4 and may be extended by the NFA; otherwise the
               // character carries on toward kind 16.
               if ((old3 & 4L) != 0L) {
                  return jjStartNfaWithStates_0(4, 2, 61);
               }

               return jjMoveStringLiteralDfa4_0(old3, 65536L);
            case 'N':
            case 'n':
               return jjMoveStringLiteralDfa4_0(old3, 2048L);
            case 'R':
            case 'r':
               return jjMoveStringLiteralDfa4_0(old3, 525320L);
            case 'T':
            case 't':
               if ((old3 & 1048576L) != 0L) {
                  return jjStartNfaWithStates_0(4, 20, 61);
               }

               return jjMoveStringLiteralDfa4_0(old3, 2L);
            case 'U':
            case 'u':
               return jjMoveStringLiteralDfa4_0(old3, 49152L);
            case '_':
               return jjMoveStringLiteralDfa4_0(old3, 4096L);
            default:
               return jjStartNfa_0(3, old3);
         }
      }
   }

   private static int jjMoveStringLiteralDfa4_0(long old3, long active3) {
      long old4;
      if ((old4 = active3 & old3) == 0L) {
         return jjStartNfa_0(3, old3);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(4, old4);
            return 5;
         }

         switch (curChar) {
            case ' ':
               return jjMoveStringLiteralDfa5_0(old4, 524288L);
            case 'E':
            case 'e':
               // This character first completes kind 1 or kind 15 if either is live, and only when
               // neither is does it continue toward kind 10.
               if ((old4 & 2L) != 0L) {
                  return jjStartNfaWithStates_0(5, 1, 61);
               } else if ((old4 & 32768L) != 0L) {
                  return jjStartNfaWithStates_0(5, 15, 61);
               }

               return jjMoveStringLiteralDfa5_0(old4, 1024L);
            case 'I':
            case 'i':
               return jjMoveStringLiteralDfa5_0(old4, 4096L);
            case 'L':
            case 'l':
               return jjMoveStringLiteralDfa5_0(old4, 16384L);
            case 'R':
            case 'r':
               return jjMoveStringLiteralDfa5_0(old4, 8192L);
            case 'S':
            case 's':
               if ((old4 & 65536L) != 0L) {
                  return jjStartNfaWithStates_0(5, 16, 61);
               }
               // A character that completes no live kind leaves the switch and ends the attempt
               // through the shared fallback below.
               break;
            case 'T':
            case 't':
               if ((old4 & 8L) != 0L) {
                  return jjStartNfaWithStates_0(5, 3, 61);
               } else if ((old4 & 131072L) != 0L) {
                  return jjStartNfaWithStates_0(5, 17, 61);
               }
               break;
            case 'U':
            case 'u':
               return jjMoveStringLiteralDfa5_0(old4, 2048L);
            default:
               break;
         }

         return jjStartNfa_0(4, old4);
      }
   }

   private static int jjMoveStringLiteralDfa5_0(long old4, long active4) {
      long old5;
      if ((old5 = active4 & old4) == 0L) {
         return jjStartNfa_0(4, old4);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(5, old5);
            return 6;
         }

         switch (curChar) {
            case 'B':
            case 'b':
               return jjMoveStringLiteralDfa6_0(old5, 524288L);
            case 'L':
            case 'l':
               return jjMoveStringLiteralDfa6_0(old5, 2048L);
            case 'N':
            case 'n':
               return jjMoveStringLiteralDfa6_0(old5, 5120L);
            case 'T':
            case 't':
               // Kind 14 completes at index 6, with the NFA allowed to extend it; otherwise the
               // attempt ends below.
               if ((old5 & 16384L) != 0L) {
                  return jjStartNfaWithStates_0(6, 14, 61);
               }
               break;
            case 'Y':
            case 'y':
               return jjMoveStringLiteralDfa6_0(old5, 8192L);
            default:
               break;
         }

         return jjStartNfa_0(5, old5);
      }
   }

   private static int jjMoveStringLiteralDfa6_0(long old5, long active5) {
      long old6;
      if ((old6 = active5 & old5) == 0L) {
         return jjStartNfa_0(5, old5);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(6, old6);
            return 7;
         }

         switch (curChar) {
            case ' ':
               return jjMoveStringLiteralDfa7_0(old6, 8192L);
            case 'C':
            case 'c':
               return jjMoveStringLiteralDfa7_0(old6, 5120L);
            case 'L':
            case 'l':
               // Kinds 11 and 19 end with jjStopAtPos and no NFA run, so nothing read after their
               // last character is ever joined to them.
               if ((old6 & 2048L) != 0L) {
                  return jjStopAtPos(7, 11);
               }
               break;
            case 'Y':
            case 'y':
               if ((old6 & 524288L) != 0L) {
                  return jjStopAtPos(7, 19);
               }
               break;
            default:
               break;
         }

         return jjStartNfa_0(6, old6);
      }
   }

   private static int jjMoveStringLiteralDfa7_0(long old6, long active6) {
      long old7;
      if ((old7 = active6 & old6) == 0L) {
         return jjStartNfa_0(6, old6);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(7, old7);
            return 8;
         }

         switch (curChar) {
            case 'E':
            case 'e':
               return jjMoveStringLiteralDfa8_0(old7, 1024L);
            case 'K':
            case 'k':
               return jjMoveStringLiteralDfa8_0(old7, 8192L);
            case 'R':
            case 'r':
               return jjMoveStringLiteralDfa8_0(old7, 4096L);
            default:
               return jjStartNfa_0(7, old7);
         }
      }
   }

   private static int jjMoveStringLiteralDfa8_0(long old7, long active7) {
      long old8;
      if ((old8 = active7 & old7) == 0L) {
         return jjStartNfa_0(7, old7);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(8, old8);
            return 9;
         }

         switch (curChar) {
            case 'E':
            case 'e':
               return jjMoveStringLiteralDfa9_0(old8);
            case 'S':
            case 's':
               // Without bit 10, the case falls through to the default and ends the attempt at
               // index 8.
               if ((old8 & 1024L) != 0L) {
                  return jjStartNfaWithStates_0(9, 10, 61);
               }
            default:
               return jjStartNfa_0(8, old8);
         }
      }
   }

   /**
    * Only kinds 12 and 13 can reach index 9, so their combined mask, 4096 + 8192 = 12288, is fixed
    * here instead of being passed in.
    */
   private static int jjMoveStringLiteralDfa9_0(long active8) {
      long old9;
      if ((old9 = 12288L & active8) == 0L) {
         return jjStartNfa_0(8, active8);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(9, old9);
            return 10;
         }

         switch (curChar) {
            case 'M':
            case 'm':
               return jjMoveStringLiteralDfa10_0(old9);
            case 'Y':
            case 'y':
               // Kind 13 ends at index 10 with no NFA run. Without its bit, the case falls through
               // and ends the attempt at index 9.
               if ((old9 & 8192L) != 0L) {
                  return jjStopAtPos(10, 13);
               }
            default:
               return jjStartNfa_0(9, old9);
         }
      }
   }

   /**
    * From index 10 on, only kind 12 (bit 4096) remains, and each step checks one more character of
    * it.
    */
   private static int jjMoveStringLiteralDfa10_0(long active9) {
      long old10;
      if ((old10 = 4096L & active9) == 0L) {
         return jjStartNfa_0(9, active9);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(10, old10);
            return 11;
         }

         switch (curChar) {
            case 'E':
            case 'e':
               return jjMoveStringLiteralDfa11_0(old10);
            default:
               return jjStartNfa_0(10, old10);
         }
      }
   }

   private static int jjMoveStringLiteralDfa11_0(long active10) {
      long old11;
      if ((old11 = 4096L & active10) == 0L) {
         return jjStartNfa_0(10, active10);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(11, old11);
            return 12;
         }

         switch (curChar) {
            case 'N':
            case 'n':
               return jjMoveStringLiteralDfa12_0(old11);
            default:
               return jjStartNfa_0(11, old11);
         }
      }
   }

   private static int jjMoveStringLiteralDfa12_0(long active11) {
      long old12;
      if ((old12 = 4096L & active11) == 0L) {
         return jjStartNfa_0(11, active11);
      } else {
         try {
            curChar = input.readChar();
         } catch (IOException e) {
            jjStopStringLiteralDfa_0(12, old12);
            return 13;
         }

         switch (curChar) {
            case 'T':
            case 't':
               if ((old12 & 4096L) != 0L) {
                  // Kind 12 completes at index 13 and continues in state 23, the same state
                  // jjStopStringLiteralDfa_0 returns for this kind at earlier indices.
                  return jjStartNfaWithStates_0(13, 12, 23);
               }
            default:
               return jjStartNfa_0(12, old12);
         }
      }
   }

   /**
    * Queues the state unless it is already queued for this character. Setting the marker to
    * jjround makes a repeat add in the same round a no-op.
    */
   private static void jjCheckNAdd(int state) {
      if (jjrounds[state] != jjround) {
         jjstateSet[jjnewStateCnt++] = state;
         jjrounds[state] = jjround;
      }

   }

   /**
    * Copies jjnextStates[start] through jjnextStates[end] inclusive, without the round check; for
    * example, (0, 2) queues 29, 30 and 32.
    */
   private static void jjAddStates(int start, int end) {
      do {
         jjstateSet[jjnewStateCnt++] = jjnextStates[start];
      } while(start++ != end);

   }

   private static void jjCheckNAddTwoStates(int state1, int state2) {
      jjCheckNAdd(state1);
      jjCheckNAdd(state2);
   }

   // adds next states from start up to index 2
   private static void jjCheckNAddStates(int start) {
      // Walks jjnextStates from start up to index 2 inclusive, with the round check. The only call
      // passes 0, which queues 29, 30 and 32.
      do {
         jjCheckNAdd(jjnextStates[start]);
      } while(start++ != 2);

   }
}
