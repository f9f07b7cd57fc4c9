/*
 * Turns an infix expression string into a postfix token array and evaluates it on a stack. The
 * result is scaled by a layer or screen factor chosen from property. The constructor makes empty
 * strings and plain numbers constants; otherwise parse runs shunting-yard over the Tokenizer
 * output and folds operators whose operands are numeric literals. Variable values are read from
 * ParameterContainer on each evaluate, in the namespace that source() gives. registerObservers
 * subscribes this to the variables it names, and update then marks it dirty and forwards the
 * change to the item or, when there is no item, to the listener.
 */
package com.dravetra.launcher.theme.engine.core.expression;

import com.dravetra.launcher.theme.engine.core.exception.LockExpressionException;
import com.dravetra.launcher.theme.engine.core.ui.LockItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import unnamed.FunctionToken;
import unnamed.DebugLog;
import unnamed.ObserverUtil;
import unnamed.Operator;
import unnamed.ParseContext;
import unnamed.ParameterContainer;
import unnamed.StringUtil;
import unnamed.Token;
import unnamed.Tokenizer;
import unnamed.TriggerListener;

public class Expression implements Observer {

    public enum ScaleMode {
        SCALE_X,
        SCALE_Y
    }
    
    public static final String LOG_TAG = "renren-Expression";
    public static final double UNSET_VALUE = -1000;
    /**
     * Property codes set by the ScaleMode constructors; evaluate maps them to the horizontal and
     * vertical scale.
     */
    public static final int SCALE_X_CODE = 0xABCD;
    public static final int SCALE_Y_CODE = 0xBCDE;

    
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_VARIABLE = 2;
    
	public Token []tokens;		// 表达式被转换为标记符列表
    public String expression;

    public HashSet<String> variables = new HashSet<String>();

    public int property;
    public LockItem item;
    /** The theme being parsed when this was built: its namespace and scale serve an expression without an item. */
    public ParseContext context = ParseContext.current;

    public TriggerListener listener;
    public boolean constant = false;
    public int timeFlag = 0; // 0: no variables, 1: uses #time or #real_time, 2: other variables
    /**
     * Result for constant expressions, and the fallback when a variable lookup fails. Its initial
     * -1000 equals UNSET_VALUE.
     */
    public double value = -1000;
    public boolean valid = true;
    /**
     * Set by update and initially true. evaluate pushes its result to the item only while this is
     * set, then clears it.
     */
    public boolean dirty = true;  //表达式内部有变化
    

    /**
     * 
     * @param expression 
     * @param defValue value used when the expression is empty
     */
	public Expression(String expression,
	                  double defValue, LockItem item, int property) {
		// Null or empty text becomes a constant equal to defValue. Numeric text becomes a constant
		// holding that number, and defValue is ignored.
		this.expression = expression;
		this.item = item;
		this.property = property;
		if (expression == null || "".equals(expression)) {//表达式为空
			DebugLog.log(LOG_TAG, "表达式为空");
			value = defValue;
			constant = true;
			return ;
		}
		if (StringUtil.isNumeric(expression)) {			
			//只是数字
			value = Double.valueOf(expression);
			constant = true;
			
			return ;			
		}
		try {
			// On a FormatException the expression is constant but value stays at its initial
			// -1000, not defValue.
			parse();
		} catch (FormatException e){
		    constant = true;
			DebugLog.log(LOG_TAG, "表达式异常:" + expression);		
		}
	}

	public Expression(String expression, LockItem item, int property) {
		this(expression, UNSET_VALUE, item, property);
	}

	public Expression(String expression, double defValue) {
		this(expression, defValue, null, -1);
	}

	public Expression(String expression) {
		this(expression, UNSET_VALUE, null, -1);
	}

    /**
     * property is replaced after the delegated constructor runs, so parse ran with -1; only
     * evaluate sees the scale code.
     */
    public Expression(String expression, ScaleMode mode) {
        this(expression, UNSET_VALUE, null, -1);
        if (mode == ScaleMode.SCALE_X) {
        	property = SCALE_X_CODE;
        } else if (mode == ScaleMode.SCALE_Y) {
        	property = SCALE_Y_CODE;
        }
    }

    public Expression(String expression, double defValue, ScaleMode mode) {
        this(expression, defValue, null, -1);
        if (mode == ScaleMode.SCALE_X) {
        	property = SCALE_X_CODE;
        } else if (mode == ScaleMode.SCALE_Y) {
        	property = SCALE_Y_CODE;
        }
    }

	/**
	 * n tracks the size of al, and the new size is returned. Unary minus negates a numeric token
	 * at the end of al in place, so 3 followed by unary minus leaves -3. A binary operator whose
	 * two top tokens are numbers replaces them with the result, so 2, 3 and + become 5. Otherwise
	 * the operator is appended.
	 */
	private int applyOperator(ArrayList<Token> al, int n, Token t) {
		Operator op = (Operator) t;
		if (op == Operator.UNARY_MINUS) {	
			//一元负号
			if (n > 0) {
				Token tt = al.get(n - 1);
				if (TYPE_NUMBER == tt.getType()) {
					tt.setValue(TYPE_NUMBER, -tt.getValue());
				} else {
					al.add(op);
					++n;
				}
			} else {
				al.add(op);
				++n;
			}
		} else {
			if (n > 1) {
				Token t1 = al.get(n-1);
				Token t2 = al.get(n-2);
				if ((TYPE_NUMBER == t1.getType())
						&& (TYPE_NUMBER == t2.getType())) {
					t2.setValue(TYPE_NUMBER, op.apply(t2.getValue(), t1.getValue()));
					al.remove(n - 1);
					--n;
				} else {
					al.add(op);
					++n;
				}
			} else {
				al.add(op);
				++n;
			}
		}
		return n;
	}

	/**
	 * Shunting-yard conversion. The tokenizer is given the namespace of source(). A function token
	 * waits in st until its "(" arrives.
	 */
	public void parse() throws FormatException {
        if (expression == null || "".equals(expression)) {
            return ;
        }

        Tokenizer tokenizer = new Tokenizer();
        ArrayList<Token> tk = tokenizer.tokenize(expression, variables, source());

        ArrayList<Token> al = new ArrayList<Token>();  //al 为要执行的表达式
        Stack<Token> stack = new Stack<Token>();       //stack 中间急用
        
        boolean find;
        int n = 0, tn = tk.size();
        Token st = null;
        Token t = null;
        // token types: 3 parameter, 4 operator, 5 function, 6 separator
        for (int i = 0; i < tn; ++i) {
            t = tk.get(i);

            if (TYPE_NUMBER == t.getType()) {
                al.add(t);
                ++n;
            } else if (TYPE_VARIABLE == t.getType()) {
                al.add(t);
                ++n;
            } else if (3 == t.getType()) {
            	al.add(t);
                ++n;
            } else if (4 == t.getType()) {
                // A strictly higher priority than the stacked operator pushes. Equal or lower pops
                // and applies the stacked one first, so equal priorities group left to right. A
                // function or "(" on top stops the popping.
                if (stack.isEmpty()) {
                    stack.push(t);
                } else {
                    find = true;
                    while (!stack.empty() && find) {
                        Token top = stack.peek();
                        if (5 == top.getType()) {
                            stack.push(t);
                            find = false;
                        } else if ((6 == top.getType()) && ("(".equals(top.getText()))) {
                            stack.push(t);
                            find = false;
                        } else if (4 == top.getType()) {
                            if (((Operator) t).getPriority() > ((Operator) top)
                                    .getPriority()) {
                                stack.push(t);
                                find = false;
                            } else {
                            	stack.pop();
                                n = applyOperator(al, n, top);
                            }
                        }
                    }// while
                    // Reached when popping emptied the stack, so the new operator still gets
                    // pushed.
                    if(find == true && stack.empty()) {
                    	stack.push(t);
                    }
                }
            } else if (5 == t.getType()) {
                // A function waits in st until the next "(". That "(" is pushed below it, so at
                // ")" the function pops before the parenthesis.
                st = t; // st 为 function token
            } else if (6 == t.getType()) {
                // With a pending function, "(" is also written to the output. At ")", that ")" is
                // written before the function, so f(x) becomes "(", x, ")", f, and evaluate skips
                // the separators.
                if ("(".equals(t.getText())) {
                    if (st != null) {
                    	al.add(t);
                        ++n;
                    	stack.push(t);
                        stack.push(st);
                        st = null;
                    } else {
                    	stack.push(t);
                    }
                } else if (")".equals(t.getText())) {
                    find = true;
                    while (find && !stack.empty()) {
                    	Token tt = stack.pop();
                    	
                    	// Operators popped at ")" or "," are appended without applyOperator, so no
                    	// folding happens there.
                    	if (4 == tt.getType()) {
                            al.add(tt);
                        
                            ++n;
                    	} else if (5 == tt.getType()) {
                            al.add(t);
                            ++n;
                            al.add(tt);
                            ++n;
                    	} else if ("(".equals(tt.getText())){
                            find = false;//stack上的“（”出现
                        }
                    }
                } else if (",".equals(t.getText())) {
                    // A comma flushes every operator stacked above the enclosing function.
                    while (!stack.empty() && 4 == stack.peek().getType()) {
                    	Token tt = stack.pop();
                        al.add(tt);
                        ++n;
                    }
                } 
            }           
        }
        // Leftover operators are applied with folding. Tokens of other types left by unbalanced
        // parentheses are dropped.
        while (!stack.empty()) {
            Token tt = stack.pop();
            if (4 == tt.getType()) {				
                n = applyOperator(al, n, tt);
            }
        }
        
        // A single numeric token means the whole expression folded, for example "2+3" becomes 5,
        // and tokens stays null.
        if (al.size() == 1) {
            //常量表达式
            Token tt = al.get(0);
            if (TYPE_NUMBER == tt.getType()) {
                value = tt.getValue();
                constant = true;
                return;
            }
        } else if (al.size() == 0) {
            constant = true;
            return;
        }
        if (variables != null && variables.size() > 0) {
            // #time wins, so an expression using #time and other variables still gets 1.
            if (variables.contains("#time") || variables.contains("#real_time")) {
                timeFlag = 1;
            } else {
                timeFlag = 2;
            }
        }
        
        tokens = al.toArray(new Token[0]);
	}

	/**
	 * Properties 0, 2, 4, 10 and SCALE_X_CODE use the horizontal scale; 1, 3, 5, 11 and
	 * SCALE_Y_CODE use the vertical one. Any other property uses 1.
	 */
	public double evaluate() {
	    float scaleFactor = 1.0f;
	    switch (property) {
	        case 0:
	        case 2:
	        case 4:
	            scaleFactor = scale(true);
	            break;
	        case 1:
	        case 3:
	        case 5:
                scaleFactor = scale(false);
                break;
	        case SCALE_X_CODE:
	        	scaleFactor = scale(true);
	        	break;
	        case SCALE_Y_CODE:
                scaleFactor = scale(false);
	        	break;
	        case 10:
                scaleFactor = scale(true);
                break;
	        case 11:
	            scaleFactor = scale(false);
	            break;
            default:
                break;
	    }
	    double res;
		// Constants return without notifying the item.
		if (constant || tokens == null) {
			res = value * scaleFactor;
			return res;
		}
        Stack<Object> stack = new Stack<Object>();
	    
	    for ( Token token : tokens) {
	        int type = token.getType();
	        if (TYPE_NUMBER == type) {
                stack.push(token.getValue());
            }else if(TYPE_VARIABLE == type || 3 == type) { 
                try {
                	if (token.getText().equals("txt_date.height")) {
                		DebugLog.log(LOG_TAG, "取变量的值:" + token.getText());
                	}
                    stack.push(ParameterContainer.getNumber(source(), token.getText()));
                } catch (LockExpressionException e) {
                    DebugLog.log(LOG_TAG, "无法取到变量的值:" + token.getText());
                    e.printStackTrace();
                    // A failed lookup abandons the stack and returns the stored value, scaled.
                    return value * scaleFactor;
                }
            }
            else if (4 == type) {
                Operator operator = (Operator)token;
                if (operator == Operator.UNARY_MINUS) {
                    // Unary minus gets 0 as its left operand. A binary operator pops its right
                    // operand first.
                    stack.push(operator.apply(0, (Double)stack.pop()));
                } else {
                    double temp = (Double) stack.pop();
                    stack.push(operator.apply((Double) stack.pop(), temp));
                }
            } else if (5 == type) {
                FunctionToken function =  (FunctionToken)token;
                int argc = function.getArgCount();
                if (1 == argc) {
                    stack.push(function.apply((Double)stack.pop()));
                } else if (2 == argc) {
                    double temp = (Double) stack.pop();
                    stack.push(function.apply((Double) stack.pop(), temp));
                } else if (3 == argc) {
                    // Arguments are popped in reverse, so apply receives them in source order.
                    double temp1= (Double) stack.pop();
                    double temp2= (Double) stack.pop();
                    stack.push(function.apply((Double) stack.pop(), temp2, temp1));
                }
            }
        }
	    res = (Double)stack.pop();
	    res *= scaleFactor;
	    // A non-constant expression starts dirty, so its first evaluation notifies the item.
	    if (item != null && dirty) {
	    	item.setValueAndNotify(property, (float) res);
	    	dirty = false;
	    }
        return res;
	}

	/**
	 * Without an item this uses the ParseContext captured at construction, and a null context
	 * gives "null".
	 */
	private String source() {
		return item != null ? item.getSource() : String.valueOf(context);
	}

	/**
	 * The item's layer scale comes first, then the context's screen metrics, then 1 when neither
	 * is available.
	 */
	private float scale(boolean x) {
		if (item != null) {
			return x ? item.getLayerScaleX() : item.getLayerScaleY();
		}
		return context == null ? 1f : x ? context.getMetrics().scaleX : context.getMetrics().scaleY;
	}

	public Token[] getTokens() {
        return this.tokens;
    }

    public int getTimeFlag() {
        return this.timeFlag;
    }

    /**
     * Returns null instead of an empty set.
     */
    public HashSet<String> getVariables() {
        return variables.size() > 0 ? variables : null;
    }

    /**
     * "a.b" observes property b of item a, and "#name" observes a system parameter. Other names
     * observe their published observable. A missing item or observable is skipped.
     */
    public void registerObservers() {
        if (variables.size() == 0) {
            return ;
        }
        for (String variable : variables) {
        	if (variable.contains(".")) {
                // Only the parts before and after the first dot are used, so "a.b.c" ignores c.
                String[] name = variable.split("\\.");
                LockItem lockItem = ParameterContainer.getLockItem(source(), name[0]);
                if(lockItem == null || ObserverUtil.PROPERTY_IDS.get(name[1]) == null) {
                    continue;
                }
                lockItem.addExpressionObserver(ObserverUtil.PROPERTY_IDS.get(name[1]).intValue(), this);
                continue;
            } else {
				Observable observable;
				if ('#' == variable.charAt(0)) {
					//处理系统参数	
					Integer id = ParameterContainer.symbolIds.get(variable);
					if (id != null) {
						ParameterContainer.addObserver2(id, this);
					} else {
						DebugLog.log("Expression", "can not find system parameter:" + variable);
					}
				} else {
					observable = ParameterContainer.getObservable(source(), variable);	
			        if (observable == null) {
			            continue;
			        }
			        observable.addObserver(this);
				}
            }
        }
    }

    public boolean isValid(){
    	return dirty;
    }
    
	public void setListener(TriggerListener listener) {
		this.listener = listener;
	}
	
	@Override
	public String toString() {
		return expression;
	}
	
    /**
     * When an item is set, data's text must parse as an int, or Integer.valueOf throws. Without an
     * item, the listener gets a fresh evaluate result.
     */
    @Override
    public void update(Observable observable, Object data) {
        dirty = true;
        if (item != null) {
            item.notifyObserver(property, Integer.valueOf(data.toString()));
        } else {
            if (listener != null) {
                listener.onValueChanged(this, evaluate());
            }
        }
    }    
}
