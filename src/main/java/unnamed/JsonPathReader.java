/*
 * Reads a value from a parsed JsonNode by the dotted path in the inherited path field. Every
 * segment except the last selects a nested object. The last segment names either a string or, when
 * type is 4 or 5, an array indexed by the selector's value.
 */
package unnamed;

public class JsonPathReader extends ValueReader {

    public JsonPathReader() {
        super();
    }

    @Override
    public String readJsonPath(Object jobject) {
        String json_value=null;
        //path例如"branch.platform.account"
        if (StringUtil.isNotEmpty(path)) {//level json value
            String[] paths = path.split("\\.");
            JsonNode json=(JsonNode) jobject;
            int i;
            for (i = 0; i < paths.length - 1; i++) {
                //获得该级次的json对象,不断地剥开往下层读取
                json = json.getObject(paths[i]);
                // A missing intermediate object stops the walk, and the method returns null.
                if (json == null) { //not found
                    break;
                }
            }
            //这个时候的json应该是要读取的值的父对象的json
            if (json != null) {
                // Any failure while reading the final segment, such as a missing key or an index
                // out of range, is swallowed and leaves the result null.
                try {
                    if(type==4||type==5) {	//json array
                        int select = (int) selector.getValue();
                        json_value= json.getArray(paths[paths.length-1]).get(select).toString();
                        String msg = "json array "+name+"["+select+"]="+json_value;
                    }else {
                        //到了最后一级之后直接取值
                        json_value = json.getString(paths[paths.length - 1]);
                        String msg = "update json value:"+name+" = "+json_value;
                    }
                } catch (Exception ex) {

                }
            }
        }

        return json_value;
    }

    public JsonPathReader(boolean flag) {
        super(flag);
    }
}
