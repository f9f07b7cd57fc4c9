import sqlite3,os,sys
out=sys.argv[1]
if os.path.exists(out): os.remove(out)
rows=[('101010100','北京','北京','北京','beijing','beijing','beijing'),('101010200','北京','北京','海淀','beijing','beijing','haidian'),
('101010300','北京','北京','朝阳','beijing','beijing','chaoyang'),('101020100','上海','上海','上海','shanghai','shanghai','shanghai'),
('101030100','天津','天津','天津','tianjin','tianjin','tianjin'),('101040100','重庆','重庆','重庆','chongqing','chongqing','chongqing'),
('101050101','黑龙江','哈尔滨','哈尔滨','heilongjiang','haerbin','haerbin'),('101070101','辽宁','沈阳','沈阳','liaoning','shenyang','shenyang'),
('101090101','河北','石家庄','石家庄','hebei','shijiazhuang','shijiazhuang'),('101110101','陕西','西安','西安','shaanxi','xian','xian'),
('101120101','山东','济南','济南','shandong','jinan','jinan'),('101120201','山东','青岛','青岛','shandong','qingdao','qingdao'),
('101180101','河南','郑州','郑州','henan','zhengzhou','zhengzhou'),('101190101','江苏','南京','南京','jiangsu','nanjing','nanjing'),
('101190401','江苏','苏州','苏州','jiangsu','suzhou','suzhou'),('101200101','湖北','武汉','武汉','hubei','wuhan','wuhan'),
('101210101','浙江','杭州','杭州','zhejiang','hangzhou','hangzhou'),('101220101','安徽','合肥','合肥','anhui','hefei','hefei'),
('101230201','福建','厦门','厦门','fujian','xiamen','xiamen'),('101250101','湖南','长沙','长沙','hunan','changsha','changsha'),
('101270101','四川','成都','成都','sichuan','chengdu','chengdu'),('101280101','广东','广州','广州','guangdong','guangzhou','guangzhou'),
('101280601','广东','深圳','深圳','guangdong','shenzhen','shenzhen'),('101290101','云南','昆明','昆明','yunnan','kunming','kunming'),
('101130101','新疆','乌鲁木齐','乌鲁木齐','xinjiang','wulumuqi','wulumuqi'),('101140101','西藏','拉萨','拉萨','xizang','lasa','lasa'),
('101320101','香港','香港','香港','hongkong','hongkong','hongkong')]
db=sqlite3.connect(out)
db.execute('create table citys(areaid text, province text, city text, district text, province_en text, city_en text, district_en text)')
db.executemany('insert into citys values(?,?,?,?,?,?,?)',rows)
db.execute('create table hotcity(name text, code text)')
db.executemany('insert into hotcity values(?,?)',[(r[3],r[0]) for r in rows if r[3]==r[2] and r[2] in '北京 上海 广州 深圳 天津 重庆 杭州 南京 武汉 成都 西安 沈阳 苏州 长沙 郑州'.split()])
db.execute('create table hotspots(city text, spots text, code text)')
db.executemany('insert into hotspots values(?,?,?)',[('北京','故宫','101010100'),('杭州','西湖','101210101'),('西安','兵马俑','101110101'),('拉萨','布达拉宫','101140101'),('厦门','鼓浪屿','101230201')])
db.commit(); db.execute('vacuum'); db.close()
