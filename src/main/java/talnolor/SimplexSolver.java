/*
 * Holds a priority-weighted objective row as a list of goal Variables, each carrying nine
 * strengths, with the highest priority at index 8. goals stays sorted by ascending id, and each
 * Variable's inGoal flag mirrors membership; addGoal and removeGoal keep the two in step.
 * updateFromRow folds a solved row into the goals. getPivotCandidate then picks the goal whose
 * strengths are lowest when compared from the top priority down. A shared Cursor2 is repointed at
 * each variable as the methods walk the list.
 */
package talnolor;

import java.util.Arrays;

public final class SimplexSolver extends SolverRow {
    /**
     * Only the first goalCount slots are live, and they stay sorted by ascending id.
     */
    public Variable[] goals = new Variable[128];
    /**
     * Scratch space for sorting; it is always at least as long as goals.
     */
    public Variable[] sortBuffer = new Variable[128];
    public int goalCount = 0;
    /**
     * Scratch cursor shared by every method; after any call it points at the last variable
     * visited.
     */
    public final Cursor2 cursor = new Cursor2();

    public final class Cursor2 {
        public Variable node;

        @Override
        public final String toString() {
            String str = "[ ";
            if (this.node != null) {
                // Prints all nine strengths, lowest priority first, followed by the variable
                // itself.
                for (int i = 0; i < 9; i++) {
                    str = StringBuilderFactory.create(str).append(this.node.strengths[i]).append(" ").toString();
                }
            }
            return StringBuilderUtils.concat(str, "] ").append(this.node).toString();
        }
    }

    public SimplexSolver(SolverCache cache) {
        super(cache);
    }

    public final void addGoal(Variable variable) {
        int i = this.goalCount + 1;
        Variable[] variables = this.goals;
        // When the array is full, goals doubles (128 to 256) and sortBuffer becomes twice the new
        // length (512).
        if (i > variables.length) {
            Variable[] grown = Arrays.copyOf(variables, variables.length * 2);
            this.goals = grown;
            this.sortBuffer = Arrays.copyOf(grown, grown.length * 2);
        }
        Variable[] variables2 = this.goals;
        int i2 = this.goalCount;
        variables2[i2] = variable;
        int i3 = i2 + 1;
        this.goalCount = i3;
        // Because goals is already sorted, comparing the new id with the previous last one is
        // enough. With ids 2 and 5 present, adding 3 triggers a sort to 2, 3, 5, while adding 7 is
        // simply appended.
        if (i3 > 1 && variables2[i3 - 2].id > variable.id) {
            for (int i4 = 0; i4 < this.goalCount; i4++) {
                this.sortBuffer[i4] = this.goals[i4];
            }
            Arrays.sort(this.sortBuffer, 0, this.goalCount, new IndexComparator());
            for (int i5 = 0; i5 < this.goalCount; i5++) {
                this.goals[i5] = this.sortBuffer[i5];
            }
        }
        // updateFromRow reads this flag to decide between adding to a goal's strengths and
        // replacing them.
        variable.inGoal = true;
        variable.addToRow(this);
    }

    /**
     * Skips goals whose id is flagged in avoid, so avoid must be longer than the largest goal id.
     * The winner's strengths are lowest at the first index, counting down from 8, where they
     * differ. Ties keep the earlier, lower-id goal, and null means no goal qualifies. Example:
     * goal A with only index 7 = -1 is chosen first. Goal B with index 8 = -1 then replaces it,
     * since -1 < 0 at index 8.
     */
    @Override
    public final Variable getPivotCandidate(boolean[] avoid) {
        int i = -1;

        outer:
        for (int i2 = 0; i2 < this.goalCount; i2++) {
            Variable[] variables = this.goals;
            Variable variable = variables[i2];
            if (!avoid[variable.id]) {
                Cursor2 cursor = this.cursor;
                cursor.node = variable;
                if (i == -1) {
                    // Candidate only if the highest non-zero strength is negative
                    int i3 = 8;
                    while (true) {
                        if (i3 >= 0) {
                            float f = cursor.node.strengths[i3];
                            if (f > 0.0f) {
                                continue outer;
                            }
                            if (!(f < 0.0f)) {
                                i3--;
                            } else {
                                break;
                            }
                        } else {
                            // A goal whose nine strengths are all zero is never a candidate.
                            continue outer;
                        }
                    }
                } else {
                    // Candidate only if its strengths are smaller than the current pivot's
                    Variable variable2 = variables[i];
                    int i4 = 8;
                    while (true) {
                        if (i4 >= 0) {
                            float f2 = variable2.strengths[i4];
                            float f3 = cursor.node.strengths[i4];
                            if (f3 == f2) {
                                i4--;
                            } else if (f3 < f2) {
                                break;
                            } else {
                                continue outer;
                            }
                        } else {
                            continue outer;
                        }
                    }
                }
                i = i2;
            }
        }
        if (i == -1) {
            return null;
        }
        return this.goals[i];
    }

    @Override
    public final boolean isEmpty() {
        return this.goalCount == 0;
    }

    /**
     * Finds the variable by identity and shifts the later goals left, which keeps the id order. A
     * variable that is not a goal is left alone, inGoal included.
     */
    public final void removeGoal(Variable variable) {
        for (int i = 0; i < this.goalCount; i++) {
            if (this.goals[i] == variable) {
                int i2 = i;
                int i3;
                while (true) {
                    i3 = this.goalCount;
                    if (i2 >= i3 - 1) {
                        break;
                    }
                    Variable[] variables = this.goals;
                    int i4 = i2 + 1;
                    variables[i2] = variables[i4];
                    i2 = i4;
                }
                this.goalCount = i3 - 1;
                variable.inGoal = false;
                return;
            }
        }
    }

    /**
     * Substitutes a row into the goals, where the row's own variable is its pivot. Each term with
     * coefficient value either adds the pivot's strengths times value to an existing goal or
     * becomes a new goal with exactly those scaled strengths. A row with no pivot variable changes
     * nothing.
     */
    @Override
    public final void updateFromRow(EquationSystem system, SolverRow row, boolean z) {
        Variable variable = row.variable;
        if (variable == null) {
            return;
        }
        SolverRow.VariableList list = row.variables;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            Variable rowVariable = list.getVariable(i);
            float value = list.getValue(i);
            Cursor2 cursor = this.cursor;
            cursor.node = rowVariable;
            boolean inGoal = rowVariable.inGoal;
            float[] strengths = variable.strengths;
            boolean add;
            // Example: an existing strength of 0.5 plus a pivot strength of 1 times -0.50005 gives
            // -0.00005. That is below 0.0001, so it is stored as 0.
            if (inGoal) {
                boolean allZero = true;
                for (int i2 = 0; i2 < 9; i2++) {
                    float[] nodeStrengths = cursor.node.strengths;
                    float f = nodeStrengths[i2];
                    float f2 = (strengths[i2] * value) + f;
                    nodeStrengths[i2] = f2;
                    if (Math.abs(f2) < 0.0001f) {
                        cursor.node.strengths[i2] = 0.0f;
                    } else {
                        allZero = false;
                    }
                }
                // A goal whose nine strengths have all cancelled to zero leaves the list.
                if (allZero) {
                    removeGoal(cursor.node);
                }
                add = false;
            } else {
                // A variable that was not a goal has its strengths overwritten, not added to,
                // before it joins the goals.
                for (int i3 = 0; i3 < 9; i3++) {
                    float f3 = strengths[i3];
                    if (f3 != 0.0f) {
                        float f4 = f3 * value;
                        if (Math.abs(f4) < 0.0001f) {
                            f4 = 0.0f;
                        }
                        cursor.node.strengths[i3] = f4;
                    } else {
                        cursor.node.strengths[i3] = 0.0f;
                    }
                }
                add = true;
            }
            if (add) {
                addGoal(rowVariable);
            }
            // The row's constant, scaled by the same coefficient, accumulates into this row's
            // constant.
            this.constantValue += row.constantValue * value;
        }
        // The pivot variable itself is taken off the goals once its row has been folded in.
        removeGoal(variable);
    }

    @Override
    public final String toString() {
        String str = " goal -> (" + this.constantValue + ") : ";
        for (int i = 0; i < this.goalCount; i++) {
            Variable variable = this.goals[i];
            Cursor2 cursor = this.cursor;
            cursor.node = variable;
            str = str + cursor + " ";
        }
        return str;
    }
}
