[
  {"value": 11, "name": "北京市", "cities": [{"value": 1101, "name": "北京市"}]},
  {"value": 31, "name": "上海市", "cities": [{"value": 3101, "name": "上海市"}]},
  {"value": 44, "name": "广东省", "cities": [{"value": 4401, "name": "广州市"}, {"value": 4403, "name": "深圳市"}, {"value": 4406, "name": "佛山市"}]},
  {"value": 33, "name": "浙江省", "cities": [{"value": 3301, "name": "杭州市"}, {"value": 3302, "name": "宁波市"}]},
  {"value": 51, "name": "四川省", "cities": [{"value": 5101, "name": "成都市"}, {"value": 5107, "name": "绵阳市"}]}
]
